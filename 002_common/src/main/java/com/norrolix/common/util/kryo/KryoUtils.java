package com.norrolix.common.util.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.serializers.JavaSerializer;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Kryo工具类
 */
public class KryoUtils {

    /**
     * Parallel to serializerList: index i of each list forms one registration, so both must grow
     * together.
     */
    private final static List<Class> classList = new ArrayList<Class>();
    private final static List<Serializer> serializerList = new ArrayList<Serializer>();

    /**
     * Kryo instances are not shared across threads; each thread builds its own on first use from
     * the registrations present at that moment.
     */
    private final static ThreadLocal<Kryo> kryos = new ThreadLocal<Kryo>() {
        protected Kryo initialValue() {
            Kryo kryo = new Kryo();
            int size = classList.size();
            for (int i = 0; i < size; ++i) {
                // Only the serializer's class is passed, so Kryo creates its own instance per Kryo
                // and the registered instance itself is never used.
                kryo.addDefaultSerializer(classList.get(i), serializerList.get(i).getClass());
            }
            // The no-arg constructor where there is one; Objenesis for classes without one.
            kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
            return kryo;
        }
    };

    static {
        // Registers the java.sql date and time types before any thread can build a Kryo from the
        // lists.
        registerClass(Date.class, new DateSerializer());
        registerClass(Time.class, new TimeSerializer());
        registerClass(Timestamp.class, new TimestampSerializer());
        // Exceptions (a remote call's error) go by Java serialization: Kryo's field serializer
        // cannot reach Throwable's private fields on Java 9 and later.
        registerClass(Throwable.class, new JavaSerializer());
    }

    private KryoUtils() {
    }

    /**
     * 注册特殊类与序列化类
     *
     * @param className  类名
     * @param serializer 序列化类
     */
    public synchronized static void registerClass(Class className, Serializer serializer) {
        classList.add(className);
        serializerList.add(serializer);
    }

    /**
     * 获取Kryo
     *
     * @return Kryo
     */
    public static Kryo getKryo() {
        return kryos.get();
    }

    /**
     * 移除Kryo
     */
    public static void removeKryo() {
        kryos.remove();
    }
}
