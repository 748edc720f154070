/*
 * Round-trips java.sql Date, Time and Timestamp values through the Kryo instance from KryoUtils,
 * and checks that each comes back with the same class and value, including nanoseconds.
 */
package com.norrolix.common.util.kryo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class KryoUtilsTest {

	@Test
	void sqlDateTimeAndTimestampRoundTrip() {
		// 1969-12-31 lies before the epoch, so its millisecond value is negative; the timestamp
		// carries nanoseconds beyond the millisecond.
		Object[] values = { Date.valueOf("1969-12-31"), Time.valueOf("23:59:58"),
				Timestamp.valueOf("2024-02-29 10:11:12.123456789") };
		Kryo kryo = KryoUtils.getKryo();
		// The buffer starts at 256 bytes, and a maximum of -1 lets it grow without limit.
		Output output = new Output(256, -1);
		kryo.writeClassAndObject(output, values);
		Object[] back = (Object[]) kryo.readClassAndObject(new Input(output.toBytes()));
		for (int i = 0; i < values.length; i++) {
			// Comparing classes catches a Time or Timestamp that would come back as a plain Date.
			assertEquals(values[i].getClass(), back[i].getClass());
			assertEquals(values[i], back[i]);
		}
		// The digits past the millisecond, 456789 here, must survive as well, not just the 123 ms.
		assertEquals(123456789, ((Timestamp) back[2]).getNanos());
	}
}
