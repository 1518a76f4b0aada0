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

public final class AttestationRequest extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final AttestationRequest DEFAULT_INSTANCE;
    public static final int GOOGLE_CLOUD_PROJECT_NUMBER_FIELD_NUMBER = 6;
    public static final int NONCE_VALIDITY_END_FIELD_NUMBER = 3;
    private static volatile Parser PARSER = null;
    public static final int REQUIRE_ATTESTATION_FIELD_NUMBER = 7;
    public static final int TOKEN_ID_FIELD_NUMBER = 1;
    private int bitField0_;
    private long googleCloudProjectNumber_;
    private Timestamp nonceValidityEnd_;
    private boolean requireAttestation_;
    private String tokenId_;
    public static final int NONCE_FIELD_NUMBER = 2;
    private ByteString nonce_;
    public static final int ATTESTATION_ENCRYPTION_PUBLIC_KEY_FIELD_NUMBER = 4;
    private ByteString attestationEncryptionPublicKey_;
    public static final int CUSTOMER_ACCOUNT_ID_FIELD_NUMBER = 5;
    private String customerAccountId_;

    public static final class AttestationRequestBuilder extends Builder implements MessageLiteOrBuilder {

        private AttestationRequestBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private AttestationRequest() {
        nonce_ = ByteString.EMPTY;
        attestationEncryptionPublicKey_ = ByteString.EMPTY;
        tokenId_ = "";
        customerAccountId_ = "";
    }

    private void clearAttestationEncryptionPublicKey() {
        attestationEncryptionPublicKey_ = getDefaultInstance().getAttestationEncryptionPublicKey();
    }

    private void clearCustomerAccountId() {
        customerAccountId_ = getDefaultInstance().getCustomerAccountId();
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

    private void clearRequireAttestation() {
        requireAttestation_ = false;
    }

    private void clearTokenId() {
        tokenId_ = getDefaultInstance().getTokenId();
    }

    public static AttestationRequest getDefaultInstance() {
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

    public static AttestationRequestBuilder newBuilder() {
        return (AttestationRequestBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static AttestationRequestBuilder newBuilder(AttestationRequest prototype) {
        return (AttestationRequestBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static AttestationRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (AttestationRequest) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AttestationRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationRequest) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static AttestationRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AttestationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AttestationRequest parseFrom(InputStream input) throws IOException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AttestationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AttestationRequest parseFrom(CodedInputStream input) throws IOException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AttestationRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (AttestationRequest) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAttestationEncryptionPublicKey(ByteString value) {
        value.getClass();
        attestationEncryptionPublicKey_ = value;
    }

    private void setCustomerAccountId(String value) {
        value.getClass();
        customerAccountId_ = value;
    }

    private void setCustomerAccountIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        customerAccountId_ = value.toStringUtf8();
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

    private void setRequireAttestation(boolean value) {
        requireAttestation_ = value;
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
                return new AttestationRequestBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0007\0\u0001\u0001\u0007\u0007\0\0\0\u0001\u0208\u0002\n\u0003\u1009\0\u0004\n\u0005\u0208\u0006\u0002\u0007\u0007",
                        new Object[]{"bitField0_", "tokenId_", "nonce_", "nonceValidityEnd_",
                                "attestationEncryptionPublicKey_", "customerAccountId_", "googleCloudProjectNumber_",
                                "requireAttestation_"});
            case NEW_MUTABLE_INSTANCE:
                return new AttestationRequest();
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (AttestationRequest.class) {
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

    public String getCustomerAccountId() {
        return customerAccountId_;
    }

    public ByteString getCustomerAccountIdBytes() {
        return ByteString.copyFromUtf8(customerAccountId_);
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

    public boolean getRequireAttestation() {
        return requireAttestation_;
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

    static {
        DEFAULT_INSTANCE = new AttestationRequest();
        GeneratedMessageLite.registerDefaultInstance(AttestationRequest.class,
                DEFAULT_INSTANCE);
    }
}
