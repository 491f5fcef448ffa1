/*
 * Rasterizes an SVG document into a BufferedImage with Batik, allocating a fresh image for each
 * rendering instead of going through a cache. A single shared instance keeps the hints set through
 * its setters, and createBufferedImage applies them to an inner transcoder whose createImage and
 * writeImage callbacks store the result in rImg, which the call returns.
 */
package net.pelmevia.wps.batikall;

import java.awt.Paint;
import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.svg.SVGDocument;

public class SVGRasterizerNoBuffer {

    private static SVGRasterizerNoBuffer svgr = null;
    private TranscodingHints hints = new TranscodingHints();
    private Rasterizer r = new Rasterizer();
    protected BufferedImage rImg;
    protected Object key;

    private SVGRasterizerNoBuffer() {
    }

    public static SVGRasterizerNoBuffer getInstance() {
        if (svgr == null) {
            svgr = new SVGRasterizerNoBuffer();
        }
        return svgr;
    }

    /**
     * rImg is reset so an image from an earlier call is never returned; it ends up as whatever
     * writeImage last received.
     */
    public BufferedImage createBufferedImage(SVGDocument document, Object key) throws TranscoderException {
        rImg = null;
        this.key = key;
        TranscoderInput input = new TranscoderInput(document);
        // Hints set earlier through any setter stay in the shared map and apply to this and every
        // later rendering.
        r.setTranscodingHints(hints);
        r.transcode(input, null);
        return rImg;
    }

    public void setImageWidth(float width) {
        hints.put(ImageTranscoder.KEY_WIDTH, width);
    }

    public void setImageHeight(float height) {
        hints.put(ImageTranscoder.KEY_HEIGHT, height);
    }

    public void setLanguages(String language) {
        hints.put(ImageTranscoder.KEY_LANGUAGE, language);
    }

    public void setPixelToMMFactor(float px2mm) {
        hints.put(ImageTranscoder.KEY_PIXEL_TO_MM, px2mm);
    }

    public void setUserStyleSheetURI(String uri) {
        hints.put(ImageTranscoder.KEY_USER_STYLESHEET_URI, uri);
    }

    public void setXMLParserValidating(boolean b) {
        hints.put(ImageTranscoder.KEY_XML_PARSER_VALIDATING, b ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setMedia(String media) {
        hints.put(ImageTranscoder.KEY_MEDIA, media);
    }

    public void setAlternateStylesheet(String alternateStylesheet) {
        hints.put(ImageTranscoder.KEY_ALTERNATE_STYLESHEET, alternateStylesheet);
    }

    public void setBackgroundColor(Paint p) {
        hints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, p);
    }

    private class Rasterizer extends ImageTranscoder {

        /**
         * Each call allocates a new w by h image in 3-byte BGR, so images returned by earlier
         * calls are not drawn over.
         */
        public BufferedImage createImage(int w, int h) {
            rImg = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
            return rImg;
        }

        /**
         * Takes the renderer's final image as the result, whether or not it is the one createImage
         * made.
         */
        public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
            rImg = img;
        }
    }
}
