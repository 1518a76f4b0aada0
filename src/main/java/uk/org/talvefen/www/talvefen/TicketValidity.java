package uk.org.talvefen.www.talvefen;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TicketValidity extends
        GeneratedMessageLite<TicketValidity, TicketValidity.TicketValidityBuilder> implements TicketValidityOrBuilder {
    private static final TicketValidity DEFAULT_INSTANCE;
    public static final int NONCE_FIELD_NUMBER = 1;
    private static volatile Parser<TicketValidity> PARSER = null;
    public static final int VALID_FROM_FIELD_NUMBER = 2;
    public static final int VALID_TO_FIELD_NUMBER = 3;
    public static final int VISUAL_TICKET_INSPECTION_VERSION_FIELD_NUMBER = 4;
    private int bitField0_;
    private Timestamp validFrom_;
    private Timestamp validTo_;
    private InspectionVersion visualTicketInspectionVersion_;
    private com.google.protobuf.ByteString nonce_ = com.google.protobuf.ByteString.EMPTY;

    private TicketValidity() {
    }

    private void clearNonce() {
        this.nonce_ = getDefaultInstance().getNonce();
    }

    private void clearValidFrom() {
        this.validFrom_ = null;
        this.bitField0_ &= -2;
    }

    private void clearValidTo() {
        this.validTo_ = null;
        this.bitField0_ &= -3;
    }

    private void clearVisualTicketInspectionVersion() {
        this.visualTicketInspectionVersion_ = null;
        this.bitField0_ &= -5;
    }

    public static TicketValidity getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeValidFrom(Timestamp value) {
        value.getClass();
        Timestamp timestamp = this.validFrom_;
        if (timestamp == null || timestamp == Timestamp.getDefaultInstance()) {
            this.validFrom_ = value;
        } else {
            this.validFrom_ = Timestamp.newBuilder(this.validFrom_).mergeFrom(value).build();
        }
        this.bitField0_ |= 1;
    }

    private void mergeValidTo(Timestamp value) {
        value.getClass();
        Timestamp timestamp = this.validTo_;
        if (timestamp == null || timestamp == Timestamp.getDefaultInstance()) {
            this.validTo_ = value;
        } else {
            this.validTo_ = Timestamp.newBuilder(this.validTo_).mergeFrom(value).build();
        }
        this.bitField0_ |= 2;
    }

    private void mergeVisualTicketInspectionVersion(InspectionVersion value) {
        value.getClass();
        InspectionVersion inspectionVersion = this.visualTicketInspectionVersion_;
        if (inspectionVersion == null || inspectionVersion == InspectionVersion.getDefaultInstance()) {
            this.visualTicketInspectionVersion_ = value;
        } else {
            this.visualTicketInspectionVersion_ = InspectionVersion.newBuilder(this.visualTicketInspectionVersion_).mergeFrom(value).build();
        }
        this.bitField0_ |= 4;
    }

    public static TicketValidityBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static TicketValidity parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static TicketValidity parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void setNonce(com.google.protobuf.ByteString value) {
        value.getClass();
        this.nonce_ = value;
    }

    private void setValidFrom(Timestamp value) {
        value.getClass();
        this.validFrom_ = value;
        this.bitField0_ |= 1;
    }

    private void setValidTo(Timestamp value) {
        value.getClass();
        this.validTo_ = value;
        this.bitField0_ |= 2;
    }

    private void setVisualTicketInspectionVersion(InspectionVersion value) {
        value.getClass();
        this.visualTicketInspectionVersion_ = value;
        this.bitField0_ |= 4;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TicketValidity();
            case NEW_BUILDER:
                return new TicketValidityBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\n\u0002\u1009\u0000\u0003\u1009\u0001\u0004\u1009\u0002", new Object[]{"bitField0_", "nonce_", "validFrom_", "validTo_", "visualTicketInspectionVersion_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<TicketValidity> parser = PARSER;
                if (parser == null) {
                    synchronized (TicketValidity.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public com.google.protobuf.ByteString getNonce() {
        return this.nonce_;
    }

    public Timestamp getValidFrom() {
        Timestamp timestamp = this.validFrom_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    public Timestamp getValidTo() {
        Timestamp timestamp = this.validTo_;
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    public InspectionVersion getVisualTicketInspectionVersion() {
        InspectionVersion inspectionVersion = this.visualTicketInspectionVersion_;
        return inspectionVersion == null ? InspectionVersion.getDefaultInstance() : inspectionVersion;
    }

    public boolean hasValidFrom() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasValidTo() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasVisualTicketInspectionVersion() {
        return (this.bitField0_ & 4) != 0;
    }

    static {
        TicketValidity defaultInstance = new TicketValidity();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(TicketValidity.class, defaultInstance);
    }

    public static final class TicketValidityBuilder extends
            GeneratedMessageLite.Builder<TicketValidity, TicketValidityBuilder> implements TicketValidityOrBuilder {
        private TicketValidityBuilder() {
            super(TicketValidity.DEFAULT_INSTANCE);
        }
    }

    public static TicketValidityBuilder newBuilder(TicketValidity prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static TicketValidity parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TicketValidity parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TicketValidity parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static TicketValidity parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TicketValidity parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static TicketValidity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TicketValidity parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static TicketValidity parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TicketValidity parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static TicketValidity parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Parser<TicketValidity> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
