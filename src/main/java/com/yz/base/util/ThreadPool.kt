/*
 * Lazily created, process-wide ThreadPoolExecutor with submit and execute helpers for Callable and
 * Runnable tasks. The executor is built once on first use under a class lock and reused
 * afterwards. It keeps 2 core threads, queues up to 100 tasks, grows to 20 threads only once the
 * queue is full, and runs any further task on the submitting thread.
 */
package com.yz.base.util

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object ThreadPool{
    /**
     * 核心线程数：线程池中常驻的线程数量
     */
    private const val CORE_POOL_SIZE = 2     //默认核心线程数量
    /**
     * 最大线程数：当线程数>=corePoolSize，且任务队列已满时。线程池会创建新线程来处理任务
     */
    private const val MAX_POOL_SIZE = 20   //线程池最大线程数
    /**
     * 非核心线程空闲存活时间：非核心的线程空闲多久后，会被销毁
     */
    private const val KEEP_ALIVE_TIME:Long = 2 //非核心线程闲置时超时时长
    /**
     * 任务队列最大长度，该队列是BlockingQueue类型的实例，写入和读取是同步阻塞的
     */

    private const val QUEUE_CAPACITY = 100
    /**
     * Volatile so a thread that reads a non-null value outside the lock also sees a fully
     * constructed executor.
     */
    @Volatile
    private var executorInstance: ThreadPoolExecutor? = null

    /**
     * 当线程数>=核心线程数，且任务队列已满，线程池会创建新的线程，如果已经超过最大线程数则执行拒绝策略
     * 该拒绝策略，只要线程池没有关闭的话，则使用调用线程直接运行任务。
     * 一般并发比较小，性能要求不高，不易丢弃任务的场景使用。
     */

    val threadPoolExecutor: ThreadPoolExecutor?
        get() {
            if (executorInstance == null) {
                // The second null test inside the lock stops two threads that both passed the
                // first test from creating two executors.
                synchronized(ThreadPool::class.java) {
                    if (executorInstance == null) {
                        // Example: with 2 busy core threads and 100 queued tasks, the next 18
                        // tasks each get a new thread; from the 121st task in flight onward, the
                        // caller runs the task itself.
                        executorInstance = ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME,
                            TimeUnit.SECONDS,
                            ArrayBlockingQueue(QUEUE_CAPACITY),
                            ThreadPoolExecutor.CallerRunsPolicy()
                        )

                    }
                }
            }
            return executorInstance
        }

    /**
     * 提交继承了Callable接口的任务到线程池，并返回代表任务结果的Future实例。
     */
    fun <T> submit(c: Callable<T>?): Future<T>? {
        // A null callable yields null instead of a Future.
        if (c != null) {
            val pool = threadPoolExecutor

            if (pool != null) {
                return pool.submit(c)
            }
        }
        return null
    }
    /**
     * 提交继承了Runnable接口的任务到线程池执行。
     */
    @JvmStatic
    public fun execute(runnable: Runnable){
        val pool = threadPoolExecutor
        if (pool != null) {
            pool.execute(runnable)
        }
    }
}
