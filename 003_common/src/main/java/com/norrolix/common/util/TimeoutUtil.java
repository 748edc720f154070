/*
 * Runs a Callable on a fresh thread pool, waits at most the given number of seconds for its
 * result, and always shuts the pool down afterwards.
 */
package com.norrolix.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 说明：处理超时操作时返回超时类异常的工具类
 */
public class TimeoutUtil {

    /**
     * 执行线程任务，若超过指定的时间则抛出TimeoutException异常
     * @param task
     * @param seconds
     * @return
     * @throws Exception
     */
    public static <T> T excute(Callable<T> task, int seconds) throws Exception{
        ExecutorService threadPool = Executors.newCachedThreadPool();//创建一个线程池
        T t = null;
        try {
            Future<T> future = threadPool.submit(task);//执行任务
            // When the wait expires, get throws TimeoutException, and an exception from the task
            // arrives wrapped in ExecutionException.
            t = future.get(seconds, TimeUnit.SECONDS);//设置超时时间
            return t;
        }finally{
            // shutdownNow interrupts a task that is still running, so a timed-out task stops only
            // if it reacts to interruption.
            threadPool.shutdownNow();
        }

    }
    public static void main(String[] args) {

    }
}
