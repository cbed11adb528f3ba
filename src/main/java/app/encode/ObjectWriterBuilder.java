package app.encode;

import encoderconfig.Configurable;
import encoderconfig.EncoderConfigurator;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectWriter;
import encoders.ValueEncoder;
import encoders.ValueWriter;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builder for {@link ObjectWriter}. Can have further types registered onto it.
 */
public final class ObjectWriterBuilder implements Configurable<ObjectWriterBuilder> {
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> primitiveEncoders = new HashMap<>();
    private ObjectEncoder<Object> fallbackEncoder = FAILING_ENCODER;
    private boolean prettyPrint = false;

    public ObjectWriterBuilder() {
        // The most basic of primitives:
        registerPrimitiveEncoder(String.class, STRING_ENCODER);
        registerPrimitiveEncoder(Boolean.class, BOOLEAN_ENCODER);
        registerPrimitiveEncoder(Date.class, DATE_ENCODER);
    }

    private static final ObjectEncoder<Object> FAILING_ENCODER = (obj, pw) -> {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    };

    private static final ValueEncoder<String> STRING_ENCODER = (value, pw) -> pw.writeString(value);
    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = (value, pw) -> pw.writeBoolean(value);

    private static final class DateEncoder implements ValueEncoder<Date> {
        private static final DateFormat formatter;

        static {
            // Dates are formatted in UTC, as ISO 8601 with milliseconds.
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date instance, ValueWriter pw) throws IOException {
            pw.writeString(formatter.format(instance));
        }
    }

    private static final DateEncoder DATE_ENCODER = new DateEncoder();

    /**
     * @return New {@link ObjectWriter} based on the current configuration of the
     *         builder.
     */
    public ObjectWriter newWriter() {
        return new ObjectWriter() {

            @Override
            public void write(Object instance, Writer writer) throws IOException {
                ObjectWriterImpl pWriter = new ObjectWriterImpl(writer, objectEncoders, primitiveEncoders,
                        fallbackEncoder, prettyPrint);
                pWriter.writeObject(instance, false);
                pWriter.finish();
            }
        };
    }

    public ObjectWriterBuilder configure(EncoderConfigurator configuration) {
        configuration.configure(this);
        return this;
    }

    /**
     * Controls pretty-printing. Defaults to false.
     */
    public ObjectWriterBuilder setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    @Override
    public <T> ObjectWriterBuilder registerEncoder(Class<T> type, ObjectEncoder<? super T> encoder) {
        objectEncoders.put(type, encoder);
        primitiveEncoders.remove(type);
        return this;
    }

    /**
     * Register a {@link ValueEncoder} to handle a plain data type, e.g.
     * {@link String}. Any object encoder registered for the same type is
     * removed.
     *
     * @param type Type to register encoder for.
     * @param encoder Encoder for the type.
     * @return This builder with the valueEncoder registered.
     */
    public <T> ObjectWriterBuilder registerPrimitiveEncoder(Class<T> type, ValueEncoder<? super T> encoder) {
        primitiveEncoders.put(type, encoder);
        // If the type was already an object type, then we get rid of that first.
        objectEncoders.remove(type);
        return this;
    }
}
