package com.brinetor.tiantianhuiben.module.bedtime;

/**
 * A task with callbacks for its start, result and failure. Written in Java so that Kotlin
 * implementers may declare the parameters nullable or not.
 */
public interface IExecutor<T> {
    void execute();

    void onPrepare();

    void onExecuteSuccess(T t);

    void onExecuteFail(Exception e);
}
