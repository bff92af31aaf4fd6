/*
 * Immutable error value assembled by its nested Builder: newBuilder fixes the client code, the
 * setters fill in the rest, and build copies every field into a new instance. Fields never set
 * keep their defaults, which are 0 for the codes and null for the messages and exception, and the
 * domain defaults to the client domain.
 */
package com.branelin.core.info;

/**
 * An SDK failure. The error domain says where it arose: "SDKErrorDomainSDKClient" (the SDK
 * itself; clientCode and clientMessage describe it) or "SDKErrorDomainSDKServer" (the SDK server's
 * answer; domainCode and domainMessage carry the server's code and message). Made through
 * newBuilder; immutable once built.
 */
public class BranelinSDKError {
    /**
     * Callers compare getErrorDomain against these two constants; because they are strings,
     * compare them with equals.
     */
    public static final String DOMAIN_SDK_CLIENT = "SDKErrorDomainSDKClient";
    public static final String DOMAIN_SDK_SERVER = "SDKErrorDomainSDKServer";

    private final int clientCode;
    private final String clientMessage;
    private final String errorDomain;
    private final int domainCode;
    private final String domainMessage;
    private final Throwable exception;

    /**
     * Private, so the only way to get an instance is Builder.build, which passes itself here.
     */
    private BranelinSDKError(Builder builder) {
        this.clientCode = builder.clientCode;
        this.clientMessage = builder.clientMessage;
        this.errorDomain = builder.errorDomain;
        this.domainCode = builder.domainCode;
        this.domainMessage = builder.domainMessage;
        this.exception = builder.exception;
    }

    /**
     * A builder for an error with the given client code, in the client domain unless
     * setErrorDomain says otherwise.
     */
    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    /**
     * The exception behind the error, or null.
     */
    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Prints every field but adds the exception part only when an exception is set, so a plain
        // error's text ends after domainMessage.
        return "BranelinSDKError{" +
                "errorDomain='" + errorDomain + '\'' +
                ", clientCode=" + clientCode +
                ", clientMessage='" + clientMessage + '\'' +
                ", domainCode=" + domainCode +
                ", domainMessage='" + domainMessage + '\'' +
                (exception != null ? ", exception=" + exception : "") +
                '}';
    }

    /**
     * A builder can be reused: each build call makes a new error from the current settings, so
     * later setter calls do not change errors already built.
     */
    public static class Builder {
        private final int clientCode;
        private String clientMessage;
        /**
         * A server-side error must call setErrorDomain(DOMAIN_SDK_SERVER) explicitly, or it is
         * reported in the client domain.
         */
        private String errorDomain = DOMAIN_SDK_CLIENT;
        private int domainCode;
        private String domainMessage;
        private Throwable exception;

        private Builder(int clientCode) {
            this.clientCode = clientCode;
        }

        /**
         * Each setter returns this so calls can chain, as in
         * newBuilder(5).setClientMessage(m).build().
         */
        public Builder setClientMessage(String clientMessage) {
            this.clientMessage = clientMessage;
            return this;
        }

        public Builder setErrorDomain(String errorDomain) {
            this.errorDomain = errorDomain;
            return this;
        }

        public Builder setDomainCode(int domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            this.domainMessage = domainMessage;
            return this;
        }

        public Builder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public BranelinSDKError build() {
            return new BranelinSDKError(this);
        }
    }
}
