package no.obnelin.abt.core.exchange.grpc.traveller.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DeviceAttestationMessage extends
        GeneratedMessageLite<DeviceAttestationMessage, DeviceAttestationMessage.DeviceAttestationMessageBuilder> implements MessageLiteOrBuilder {
    private DeviceAttestationMessage() {}

    private int bitField0_;
    public static final int DEVICE_ATTESTATION_DATA_FIELD_NUMBER = 1;
    private no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData deviceAttestationData_;

    public boolean hasDeviceAttestationData() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * @return The deviceAttestationData.
     */

    public no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData getDeviceAttestationData() {
        return deviceAttestationData_ == null ? no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData.getDefaultInstance() : deviceAttestationData_;
    }
    private void setDeviceAttestationData(no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData value) {
        value.getClass();
        deviceAttestationData_ = value;
        bitField0_ |= 0x00000001;
    }


    @SuppressWarnings("ReferenceEquality")
    private void mergeDeviceAttestationData(no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData value) {
        value.getClass();
        if (deviceAttestationData_ != null &&
                deviceAttestationData_ != no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData.getDefaultInstance()) {
            deviceAttestationData_ =
                    no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData.newBuilder(deviceAttestationData_).mergeFrom(value).buildPartial();
        } else {
            deviceAttestationData_ = value;
        }
        bitField0_ |= 0x00000001;
    }
    private void clearDeviceAttestationData() {  deviceAttestationData_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static DeviceAttestationMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class DeviceAttestationMessageBuilder extends
            GeneratedMessageLite.Builder<
                    DeviceAttestationMessage, DeviceAttestationMessageBuilder> implements
            MessageLiteOrBuilder {
        private DeviceAttestationMessageBuilder() {
            super(DEFAULT_INSTANCE);
        }
        public DeviceAttestationMessageBuilder setDeviceAttestationData(no.obnelin.abt.core.exchange.grpc.traveller.v1.DeviceAttestationData data) {
            copyOnWrite();
            ((DeviceAttestationMessage) this.instance).setDeviceAttestationData(data);

            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DeviceAttestationMessage();
            }
            case NEW_BUILDER: {
                return new DeviceAttestationMessageBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "deviceAttestationData_",
                };
                String info =
                        "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<DeviceAttestationMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceAttestationMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<DeviceAttestationMessage>(DEFAULT_INSTANCE);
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


    private static final DeviceAttestationMessage DEFAULT_INSTANCE;
    static {
        DeviceAttestationMessage defaultInstance = new DeviceAttestationMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                DeviceAttestationMessage.class, defaultInstance);
    }

    private static volatile Parser<DeviceAttestationMessage> PARSER;

    public static DeviceAttestationMessage parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceAttestationMessage parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceAttestationMessage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceAttestationMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceAttestationMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeviceAttestationMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeviceAttestationMessage parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceAttestationMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceAttestationMessage parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceAttestationMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeviceAttestationMessage parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DeviceAttestationMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DeviceAttestationMessageBuilder newBuilder() {
        return (DeviceAttestationMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static DeviceAttestationMessageBuilder newBuilder(DeviceAttestationMessage prototype) {
        return (DeviceAttestationMessageBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DeviceAttestationMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
