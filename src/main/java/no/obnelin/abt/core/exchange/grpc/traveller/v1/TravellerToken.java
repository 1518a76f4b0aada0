package no.obnelin.abt.core.exchange.grpc.traveller.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import uk.org.talvefen.www.talvefen.AllowedAction;

public final class TravellerToken extends
        GeneratedMessageLite<TravellerToken, TravellerToken.TravellerTokenBuilder> implements
        MessageLiteOrBuilder {
    private TravellerToken() {}

    private int bitField0_;
    public static final int TOKEN_ID_FIELD_NUMBER = 1;
    private String tokenId_ = "";
    /**
     * @return The tokenId.
     */
    public String getTokenId() {
        return tokenId_;
    }

    /**
     * @return The bytes for tokenId.
     */
    public ByteString
    getTokenIdBytes() {
        return ByteString.copyFromUtf8(tokenId_);
    }

    /**
     * @param value The tokenId to set.
     */
    private void setTokenId(
            String value) {
        value.getClass();
        tokenId_ = value;
    }

    private void clearTokenId() {
        tokenId_ = getDefaultInstance().getTokenId();
    }

    /**
     * @param value The bytes for tokenId to set.
     */
    private void setTokenIdBytes(
            ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        tokenId_ = value.toStringUtf8();
    }

    public static final int SIGNATURE_CERTIFICATE_FIELD_NUMBER = 2;
    private ByteString signatureCertificate_ = ByteString.EMPTY;
    /**
     * @return The signatureCertificate.
     */
    public ByteString getSignatureCertificate() {
        return signatureCertificate_;
    }

    /**
     * @param value The signatureCertificate to set.
     */
    private void setSignatureCertificate(ByteString value) {
        value.getClass();
        signatureCertificate_ = value;
    }

    private void clearSignatureCertificate() {

        signatureCertificate_ = getDefaultInstance().getSignatureCertificate();
    }

    public static final int TOKEN_VALIDITY_START_FIELD_NUMBER = 3;
    private Timestamp tokenValidityStart_;
    public boolean hasTokenValidityStart() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * @return The tokenValidityStart.
     */
    public Timestamp getTokenValidityStart() {
        return tokenValidityStart_ == null ? Timestamp.getDefaultInstance() : tokenValidityStart_;
    }

    private void setTokenValidityStart(Timestamp value) {
        value.getClass();
        tokenValidityStart_ = value;
        bitField0_ |= 0x00000001;
    }

    @SuppressWarnings("ReferenceEquality")
    private void mergeTokenValidityStart(Timestamp value) {
        value.getClass();
        if (tokenValidityStart_ != null &&
                tokenValidityStart_ != Timestamp.getDefaultInstance()) {
            tokenValidityStart_ =
                    Timestamp.newBuilder(tokenValidityStart_).mergeFrom(value).buildPartial();
        } else {
            tokenValidityStart_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    private void clearTokenValidityStart() {  tokenValidityStart_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int TOKEN_VALIDITY_END_FIELD_NUMBER = 4;
    private Timestamp tokenValidityEnd_;
    public boolean hasTokenValidityEnd() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * @return The tokenValidityEnd.
     */
    public Timestamp getTokenValidityEnd() {
        return tokenValidityEnd_ == null ? Timestamp.getDefaultInstance() : tokenValidityEnd_;
    }

    private void setTokenValidityEnd(Timestamp value) {
        value.getClass();
        tokenValidityEnd_ = value;
        bitField0_ |= 0x00000002;
    }

    @SuppressWarnings("ReferenceEquality")
    private void mergeTokenValidityEnd(Timestamp value) {
        value.getClass();
        if (tokenValidityEnd_ != null &&
                tokenValidityEnd_ != Timestamp.getDefaultInstance()) {
            tokenValidityEnd_ =
                    Timestamp.newBuilder(tokenValidityEnd_).mergeFrom(value).buildPartial();
        } else {
            tokenValidityEnd_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    private void clearTokenValidityEnd() {  tokenValidityEnd_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int ALLOWED_ACTIONS_FIELD_NUMBER = 5;
    private Internal.IntList allowedActions_ = emptyIntList();
    // Maps wire numbers to enum values; unknown numbers become UNRECOGNIZED.
    private static final Internal.ListAdapter.Converter<
        Integer, AllowedAction> allowedActions_converter_ =
            new Internal.ListAdapter.Converter<
                Integer, AllowedAction>() {
      @Override
      public AllowedAction convert(Integer from) {
        AllowedAction result = AllowedAction.forNumber(from);
        return result == null ? AllowedAction.UNRECOGNIZED : result;
      }
    };
    /**
     * @return A list containing the allowedActions.
     */
    public List<AllowedAction> getAllowedActionsList() {
        return new Internal.ListAdapter<Integer, AllowedAction>(allowedActions_,
                allowedActions_converter_);
    }

    /**
     * @return The count of allowedActions.
     */
    public int getAllowedActionsCount() {
        return allowedActions_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The allowedActions at the given index.
     */
    public AllowedAction getAllowedActions(int index) {
        return allowedActions_converter_.convert(allowedActions_.getInt(index));
    }
    private int allowedActionsMemoizedSerializedSize;

    /**
     * @param index The index to set the value at.
     * @param value The allowedActions to set.
     */
    private void setAllowedActions(
            int index, AllowedAction value) {
        value.getClass();
        ensureAllowedActionsIsMutable();
        allowedActions_.setInt(index, value.getNumber());
    }
    /**
     * @param value The allowedActions to add.
     */
    private void addAllowedActions(AllowedAction value) {
        value.getClass();
        ensureAllowedActionsIsMutable();
        allowedActions_.addInt(value.getNumber());
    }
    /**
     * @param values The allowedActions to add.
     */
    private void addAllAllowedActions(
            Iterable<? extends AllowedAction> values) {
        ensureAllowedActionsIsMutable();
        for (AllowedAction value : values) {
            allowedActions_.addInt(value.getNumber());
        }
    }
    private void clearAllowedActions() {
        allowedActions_ = emptyIntList();
    }

    /**
     * @return A list containing the enum numeric values on the wire for allowedActions.
     */
    public List<Integer>
    getAllowedActionsValueList() {
        return allowedActions_;
    }
    /**
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of allowedActions at the given index.
     */
    public int getAllowedActionsValue(int index) {
        return allowedActions_.getInt(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The enum numeric value on the wire for allowedActions to set.
     */
    private void setAllowedActionsValue(
            int index, int value) {
        ensureAllowedActionsIsMutable();
        allowedActions_.setInt(index, value);
    }
    /**
     * @param value The enum numeric value on the wire for allowedActions to add.
     */
    private void addAllowedActionsValue(int value) {
        ensureAllowedActionsIsMutable();
        allowedActions_.addInt(value);
    }
    /**
     * @param values The enum numeric values on the wire for allowedActions to add.
     */
    private void addAllAllowedActionsValue(
            Iterable<Integer> values) {
        ensureAllowedActionsIsMutable();
        for (int value : values) {
            allowedActions_.addInt(value);
        }
    }

    private void ensureAllowedActionsIsMutable() {
        Internal.IntList tmp = allowedActions_;
        if (!tmp.isModifiable()) {
            allowedActions_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static TravellerToken parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static TravellerToken parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TravellerToken parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static TravellerToken parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TravellerToken parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static TravellerToken parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TravellerToken parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static TravellerToken parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TravellerToken parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TravellerToken parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TravellerToken parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static TravellerToken parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TravellerTokenBuilder newBuilder() {
        return (TravellerTokenBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static TravellerTokenBuilder newBuilder(TravellerToken prototype) {
        return (TravellerTokenBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static TravellerToken getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class TravellerTokenBuilder extends
            GeneratedMessageLite.Builder<
                    TravellerToken, TravellerTokenBuilder> implements
            MessageLiteOrBuilder {
        private TravellerTokenBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TravellerToken();
            }
            case NEW_BUILDER: {
                return new TravellerTokenBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "tokenId_",
                        "signatureCertificate_",
                        "tokenValidityStart_",
                        "tokenValidityEnd_",
                        "allowedActions_",
                };
                String info =
                        "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002\n"
                                +
                                        "\u0003\u1009\u0000\u0004\u1009\u0001\u0005,";
                return GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<TravellerToken> parser = PARSER;
                if (parser == null) {
                    synchronized (TravellerToken.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<TravellerToken>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final TravellerToken DEFAULT_INSTANCE;
    static {
        TravellerToken defaultInstance = new TravellerToken();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                TravellerToken.class, defaultInstance);
    }

    private static volatile Parser<TravellerToken> PARSER;

    public static Parser<TravellerToken> parser()
    {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
