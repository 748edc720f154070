/*
 * Serializes java.sql.Time as its millisecond value written as a variable-length long, and
 * rebuilds a Time from that value on read; both sides pass the same true flag so they stay
 * symmetric.
 */
package com.norrolix.common.util.kryo;

import com.norrolix.common.kryo.Kryo;
import com.norrolix.common.kryo.Serializer;
import com.norrolix.common.kryo.io.Input;
import com.norrolix.common.kryo.io.Output;

import java.sql.Time;

public class TimeSerializer extends Serializer<Time> {

	@Override
	public void write(Kryo kryo, Output output, Time object) {
		output.writeLong(object.getTime(), true);
	}

	@Override
	public Time read(Kryo kryo, Input input, Class<Time> type) {
		return new Time(input.readLong(true));
	}
}
