/*
 * Holds a set of file metadata values (names, version, revision, description, creation and
 * modification author, date and time), all as plain strings. An instance is made only through the
 * nested Builder: callers get one from builder(), chain setters, then call build(). build() copies
 * every builder field into final fields, so the resulting object cannot change afterwards. No
 * value is parsed, checked or required along the way.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

/**
 * Classe responsável por representar as informações de um arquivo
 * Contém métodos para auxiliar na construção de uma instância
 * <p>
 */
public class FileInfo {
    /**
     * Each field is assigned once, in the constructor. A field stays null when its builder setter
     * was never called.
     */
    private final String fileName;
    private final String edsVersion;
    private final String description;
    /**
     * Times and dates are stored as the caller's raw text. Nothing here parses or validates their
     * format.
     */
    private final String creationTime;
    private final String creationDate;
    private final String createdBy;
    private final String modificationTime;
    private final String modificationDate;
    private final String modifiedBy;
    private final String fileVersion;
    private final String fileRevision;

    /**
     * Private, so Builder.build is the only way to create an instance. It reads the builder's
     * fields at that moment, so setter calls made on the builder afterwards do not reach this
     * object.
     */
    private FileInfo(Builder builder) {
        this.fileName = builder.fileName;
        this.edsVersion = builder.edsVersion;
        this.description = builder.description;
        this.creationTime = builder.creationTime;
        this.creationDate = builder.creationDate;
        this.createdBy = builder.createdBy;
        this.modificationTime = builder.modificationTime;
        this.modificationDate = builder.modificationDate;
        this.modifiedBy = builder.modifiedBy;
        this.fileVersion = builder.fileVersion;
        this.fileRevision = builder.fileRevision;
    }

    /**
     * The getters return the stored reference as is, including null for values that were never
     * set.
     */
    public String getFileName() {
        return fileName;
    }

    public String getEdsVersion() {
        return edsVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public String getFileRevision() {
        return fileRevision;
    }

    /**
     * Método estático para corresondente ao método construtor
     *
     * @return {@link Builder}
     */
    public static Builder builder() {
        // Each call returns a new, empty builder, so separate builders share no state.
        return new Builder();
    }

    /**
     * Classe auxiliar para controlar a instânciação da classe FileInfo
     */
    public static class Builder {
        /**
         * Mirrors the outer fields one for one. All start null.
         */
        private String fileName;
        private String edsVersion;
        private String description;
        private String creationTime;
        private String creationDate;
        private String createdBy;
        private String modificationTime;
        private String modificationDate;
        private String modifiedBy;
        private String fileVersion;
        private String fileRevision;

        /**
         * As with every setter here, a repeated call overwrites the earlier value, so
         * fileName("a").fileName("b") builds with "b". Returning this allows chaining.
         */
        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder edsVersion(String edsVersion) {
            this.edsVersion = edsVersion;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder creationTime(String creationTime) {
            this.creationTime = creationTime;
            return this;
        }

        public Builder creationDate(String creationDate) {
            this.creationDate = creationDate;
            return this;
        }

        public Builder createdBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            this.modificationTime = modificationTime;
            return this;
        }

        public Builder modificationDate(String modificationDate) {
            this.modificationDate = modificationDate;
            return this;
        }

        public Builder modifiedBy(String modifiedBy) {
            this.modifiedBy = modifiedBy;
            return this;
        }

        public Builder fileVersion(String fileVersion) {
            this.fileVersion = fileVersion;
            return this;
        }

        public Builder fileRevision(String fileRevision) {
            this.fileRevision = fileRevision;
            return this;
        }

        /**
         * Has no validation, so builder().build() yields an object whose getters all return null.
         * The builder remains usable, and each call produces a separate snapshot of its current
         * values.
         */
        public FileInfo build() {
            return new FileInfo(this);
        }
    }
}
