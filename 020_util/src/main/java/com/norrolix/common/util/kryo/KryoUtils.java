/*
 * Gives each thread its own Kryo instance, configured with default serializers for java.sql Date,
 * Time and Timestamp plus any classes added through registerClass. classList and serializerList
 * are parallel lists: index i pairs a class with its serializer.
 */
package com.norrolix.common.util.kryo;

import com.norrolix.common.kryo.Kryo;
import com.norrolix.common.kryo.Serializer;
import com.norrolix.common.objenesis.strategy.StdInstantiatorStrategy;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对Kryo做的一层封装，提供几种数据类的Serializer
 *
 */
public class KryoUtils {

	private static final List<Class> classList = new ArrayList<Class>();
	private static final List<Serializer> serializerList = new ArrayList<Serializer>();
	/**
	 * Built on a thread's first getKryo call from the registrations present at that moment; later
	 * registrations reach that thread only after removeKryo. Only the serializer's class is
	 * passed, so Kryo makes its own instance.
	 */
	private static final ThreadLocal<Kryo> kryos = new ThreadLocal<Kryo>() {
		@Override
		protected Kryo initialValue() {
			Kryo kryo = new Kryo();
			int size = classList.size();
			for (int i = 0; i < size; i++) {
				kryo.addDefaultSerializer(classList.get(i), serializerList.get(i).getClass());
			}
			kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
			return kryo;
		}
	};

	static {
		registerClass(Date.class, new DateSerializer());
		registerClass(Time.class, new TimeSerializer());
		registerClass(Timestamp.class, new TimestampSerializer());
	}

	private KryoUtils() {
	}

	public static synchronized void registerClass(Class className, Serializer serializer) {
		classList.add(className);
		serializerList.add(serializer);
	}

	public static Kryo getKryo() {
		return kryos.get();
	}

	/**
	 * Drops this thread's Kryo; the next getKryo on this thread builds a fresh one.
	 */
	public static void removeKryo() {
		kryos.remove();
	}

}
