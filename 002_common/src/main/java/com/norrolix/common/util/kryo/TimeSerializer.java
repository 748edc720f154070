/*
 * Kryo serializer for java.sql.Time that keeps only the millisecond value, written as a
 * variable-length long, and rebuilds the Time from it.
 */
package com.norrolix.common.util.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.sql.Time;

public class TimeSerializer extends Serializer<Time> {
    @Override
    public void write(Kryo kryo, Output output, Time object) {
        output.writeLong(object.getTime(), true);
    }

    @Override
    public Time read(Kryo kryo, Input input, Class<Time> type) {
        // The true flag must match the one used in write.
        return new Time(input.readLong(true));
    }
}
