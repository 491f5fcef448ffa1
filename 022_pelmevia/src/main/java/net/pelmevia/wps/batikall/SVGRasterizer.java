/*
 * Rasterizes an SVG document into a BufferedImage with Batik, drawing into an image held in the
 * SoftBufferedImage cache under a caller key. One shared instance keeps the hints set by its
 * setters, and each createBufferedImage call applies them to an inner transcoder whose callbacks
 * fill softImg.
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

public class SVGRasterizer {

    private static SVGRasterizer svgr = null;
    /**
     * Hints accumulate: a setter's value applies to every later rendering until it is replaced.
     */
    private TranscodingHints hints = new TranscodingHints();
    private Rasterizer r = new Rasterizer();
    protected SoftBufferedImage softImg;
    protected Object key;

    private SVGRasterizer() {
    }

    public static SVGRasterizer getInstance() {
        if (svgr == null) {
            svgr = new SVGRasterizer();
        }
        return svgr;
    }

    /**
     * softImg is cleared so the callbacks look the key up again. Rendering key k at 100x50 twice
     * returns the same cached BufferedImage object both times, drawn over, unless the cache entry
     * was collected in between.
     */
    public BufferedImage createBufferedImage(SVGDocument document, Object key) throws TranscoderException {
        softImg = null;
        this.key = key;
        TranscoderInput input = new TranscoderInput(document);
        r.setTranscodingHints(hints);
        // The output is null because writeImage keeps the result in softImg.
        r.transcode(input, null);
        return softImg.getBufferedImage();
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

    /**
     * Transcoder that renders into an image kept in the soft cache under the current key.
     */
    private class Rasterizer extends ImageTranscoder {

        /**
         * Reuses the image cached under key when its size and type match w, h and TYPE_3BYTE_BGR;
         * otherwise a new one replaces it in the cache.
         */
        public BufferedImage createImage(int w, int h) {
            if (softImg == null) {
                softImg = new SoftBufferedImage(key, w, h, BufferedImage.TYPE_3BYTE_BGR);
            }
            return softImg.getBufferedImage();
        }

        public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
            if (softImg == null) {
                int w = img.getWidth();
                int h = img.getHeight();
                int t = img.getType();
                softImg = new SoftBufferedImage(key, w, h, t);
            }
            // A different image from the renderer replaces the cache entry under key, so the
            // returned image and the cached one agree.
            if (softImg.getBufferedImage() != img) {
                softImg.setBufferedImage(img);
            }
        }
    }
}
