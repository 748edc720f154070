/*
 * Kryo serializer for java.sql.Date that keeps only the epoch milliseconds; read rebuilds the Date
 * from them.
 */
package com.norrolix.common.util.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.sql.Date;

/**
 * Stores a Date as its epoch milliseconds only.
 */
public class DateSerializer extends Serializer<Date> {
    @Override
    public void write(Kryo kryo, Output output, Date object) {
        // Passing true favours non-negative values in Kryo's variable-length encoding, so dates
        // before 1970 take the most bytes.
        output.writeLong(object.getTime(), true);
    }

    @Override
    public Date read(Kryo kryo, Input input, Class<Date> type) {
        return new Date(input.readLong(true));
    }
}
