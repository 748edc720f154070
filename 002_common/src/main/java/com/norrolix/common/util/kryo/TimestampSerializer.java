/*
 * Kryo serializer for java.sql.Timestamp. It writes milliseconds and then nanoseconds, and read
 * must take them in the same order.
 */
package com.norrolix.common.util.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.sql.Timestamp;

/**
 * Stores a Timestamp as its epoch milliseconds and its nanoseconds.
 */
public class TimestampSerializer extends Serializer<Timestamp> {
    @Override
    public void write(Kryo kryo, Output output, Timestamp object) {
        // getTime already includes the whole milliseconds of the fraction. The nanos are written
        // separately so that sub-millisecond digits survive.
        output.writeLong(object.getTime(), true);
        output.writeInt(object.getNanos(), true);
    }

    @Override
    public Timestamp read(Kryo kryo, Input input, Class<Timestamp> type) {
        Timestamp timestamp = new Timestamp(input.readLong(true));
        // setNanos replaces the whole fraction. For example, .123456789 comes back as 123 ms from
        // the long, then nanos 123456789.
        timestamp.setNanos(input.readInt(true));
        return timestamp;
    }
}
