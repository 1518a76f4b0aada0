package no.obnelin.abt.exchange.pb.common;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Timestamp;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AttestationResponse extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int ATTESTATION_ENCRYPTION_PUBLIC_KEY_FIELD_NUMBER = 3;
    private static final AttestationResponse DEFAULT_INSTANCE;
    public static final int GOOGLE_CLOUD_PROJECT_NUMBER_FIELD_NUMBER = 4;
    public static final int NONCE_FIELD_NUMBER = 2;
    public static final int NONCE_VALIDITY_END_FIELD_NUMBER = 5;
    private static volatile Parser PARSER = null;
    public static final int REATTESTATION_REQUIRED_AFTER_FIELD_NUMBER = 6;
    public static final int TOKEN_ID_FIELD_NUMBER = 1;
    private int bitField0_;
    private long googleCloudProjectNumber_;
    private Timestamp nonceValidityEnd_;
    private Timestamp reattestationRequiredAfter_;
    private String tokenId_;
    private ByteString nonce_;
    private ByteString attestationEncryptionPublicKey_;

    public static final class AttestationResponseBuilder extends Builder implements MessageLiteOrBuilder {

        private AttestationResponseBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private AttestationResponse() {
        tokenId_ = "";
        nonce_ = ByteString.EMPTY;
        attestationEncryptionPublicKey_ = ByteString.EMPTY;
    }

    private void clearAttestationEncryptionPublicKey() {
        attestationEncryptionPublicKey_ = getDefaultInstance().getAttestationEncryptionPublicKey();
    }

    private void clearGoogleCloudProjectNumber() {
        googleCloudProjectNumber_ = 0;
    }

    private void clearNonce() {
        nonce_ = getDefaultInstance().getNonce();
    }

    private void clearNonceValidityEnd() {
        nonceValidityEnd_ = null;
        bitField0_ &= -2;
    }

    private void clearReattestationRequiredAfter() {
        reattestationRequiredAfter_ = null;
        bitField0_ &= -3;
    }

    private void clearTokenId() {
        tokenId_ = getDefaultInstance().getTokenId();
    }

    public static AttestationResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeNonceValidityEnd(Timestamp value) {
        value.getClass();
        if (nonceValidityEnd_ == null || nonceValidityEnd_ == Timestamp.getDefaultInstance()) {
            nonceValidityEnd_ = value;
        } else {
            nonceValidityEnd_ = (Timestamp) ((Timestamp.Builder) Timestamp.newBuilder(nonceValidityEnd_)
                    .mergeFrom(value)).buildPartial();
        }
        bitField0_ |= 1;
    }

    private void mergeReattestationRequiredAfter(Timestamp value) {
        value.getClass();
        if (reattestationRequiredAfter_ == null || reattestationRequiredAfter_ == Timestamp.getDefaultInstance()) {
            reattestationRequiredAfter_ = value;
        } else {
            reattestationRequiredAfter_ = (Timestamp) ((Timestamp.Builder)
                    Timestamp.newBuilder(reattestationRequiredAfter_).mergeFrom(value)).buildPartial();
        }
        bitField0_ |= 2;
    }

    public static AttestationResponseBuilder newBuilder() {
        return (AttestationResponseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static AttestationResponseBuilder newBuilder(AttestationResponse prototype) {
        return (AttestationResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static AttestationResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (AttestationResponse) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AttestationResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationResponse) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static AttestationResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationResponse parseFrom(InputStream input) throws IOException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AttestationResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AttestationResponse parseFrom(CodedInputStream input) throws IOException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AttestationResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAttestationEncryptionPublicKey(ByteString value) {
        value.getClass();
        attestationEncryptionPublicKey_ = value;
    }

    private void setGoogleCloudProjectNumber(long value) {
        googleCloudProjectNumber_ = value;
    }

    private void setNonce(ByteString value) {
        value.getClass();
        nonce_ = value;
    }

    private void setNonceValidityEnd(Timestamp value) {
        value.getClass();
        nonceValidityEnd_ = value;
        bitField0_ |= 1;
    }

    private void setReattestationRequiredAfter(Timestamp value) {
        value.getClass();
        reattestationRequiredAfter_ = value;
        bitField0_ |= 2;
    }

    private void setTokenId(String value) {
        value.getClass();
        tokenId_ = value;
    }

    private void setTokenIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        tokenId_ = value.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case NEW_BUILDER:
                return new AttestationResponseBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0006\0\u0001\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002\n\u0003\n\u0004\u0002\u0005\u1009\0\u0006\u1009\u0001",
                        new Object[]{"bitField0_", "tokenId_", "nonce_", "attestationEncryptionPublicKey_",
                                "googleCloudProjectNumber_", "nonceValidityEnd_", "reattestationRequiredAfter_"});
            case NEW_MUTABLE_INSTANCE:
                return new AttestationResponse();
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AttestationResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteString getAttestationEncryptionPublicKey() {
        return attestationEncryptionPublicKey_;
    }

    public long getGoogleCloudProjectNumber() {
        return googleCloudProjectNumber_;
    }

    public ByteString getNonce() {
        return nonce_;
    }

    public Timestamp getNonceValidityEnd() {
        return nonceValidityEnd_ == null ? Timestamp.getDefaultInstance() : nonceValidityEnd_;
    }

    public Timestamp getReattestationRequiredAfter() {
        return reattestationRequiredAfter_ == null ? Timestamp.getDefaultInstance() : reattestationRequiredAfter_;
    }

    public String getTokenId() {
        return tokenId_;
    }

    public ByteString getTokenIdBytes() {
        return ByteString.copyFromUtf8(tokenId_);
    }

    public boolean hasNonceValidityEnd() {
        return (bitField0_ & 1) != 0;
    }

    public boolean hasReattestationRequiredAfter() {
        return (bitField0_ & 2) != 0;
    }

    static {
        DEFAULT_INSTANCE = new AttestationResponse();
        GeneratedMessageLite.registerDefaultInstance(AttestationResponse.class,
                DEFAULT_INSTANCE);
    }
}
