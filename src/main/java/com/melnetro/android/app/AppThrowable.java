/*
 * Wraps another throwable so it reports as that throwable, while subclasses can put environment
 * details before printed traces. Message, stack trace, cause and string form come from the wrapped
 * throwable when one is given. They come from this object's own Throwable state when it is null.
 * Printing to a stream or writer writes the environment info first, then the wrapped trace to the
 * same output.
 */
package com.melnetro.android.app;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 对原始异常的封装，输出堆栈时可附加环境信息
 */
public class AppThrowable extends Throwable {
    /**
     * May be null; every override then falls back to plain Throwable behaviour.
     */
    private final Throwable mOriginCause;

    public AppThrowable(Throwable origincause) {
        super();
        mOriginCause = origincause;
    }

    @Override
    public String getMessage() {
        return mOriginCause != null ? mOriginCause.getMessage() : super.getMessage();
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        return mOriginCause != null ? mOriginCause.getStackTrace() : super.getStackTrace();
    }

    @Override
    public Throwable fillInStackTrace() {
        // The Throwable constructor calls this before mOriginCause is assigned, so that first call
        // takes the super branch and records the wrapper's own trace. Later calls refill the
        // wrapped throwable's trace instead.
        return mOriginCause != null ? mOriginCause.fillInStackTrace() : super.fillInStackTrace();
    }

    @Override
    public String getLocalizedMessage() {
        return mOriginCause != null ? mOriginCause.getLocalizedMessage() : super.getLocalizedMessage();
    }

    @Override
    public void printStackTrace() {
        // Throwable's no-argument form prints through the PrintStream overload with System.err, so
        // the environment info is included here too.
        super.printStackTrace();
    }

    @Override
    public void setStackTrace(StackTraceElement[] stackTrace) {
        if (mOriginCause != null) {
            mOriginCause.setStackTrace(stackTrace);
        } else {
            super.setStackTrace(stackTrace);
        }
    }

    @Override
    public String toString() {
        return mOriginCause != null ? mOriginCause.toString() : super.toString();
    }

    @Override
    public Throwable initCause(Throwable throwable) {
        return mOriginCause != null ? mOriginCause.initCause(throwable) : super.initCause(throwable);
    }

    @Override
    public Throwable getCause() {
        return mOriginCause != null ? mOriginCause.getCause() : super.getCause();
    }

    @Override
    public void printStackTrace(PrintStream err) {
        printWithEnvInfo(err);
    }

    @Override
    public void printStackTrace(PrintWriter err) {
        printWithEnvInfo(err);
    }

    /**
     * Any failure while writing is caught and printed to standard error rather than thrown to the
     * caller. This includes an IOException from appendEnvInfo.
     */
    private void printWithEnvInfo(Appendable out) {
        try {
            appendEnvInfo(out);
            // With no wrapped throwable, only the environment info is written; no trace follows
            // it.
            if (mOriginCause != null) {
                // Both callers pass a PrintStream or a PrintWriter, and the check picks the
                // matching overload of the wrapped throwable.
                if (PrintStream.class.isInstance(out)) {
                    mOriginCause.printStackTrace((PrintStream) out);
                } else if (PrintWriter.class.isInstance(out)) {
                    mOriginCause.printStackTrace((PrintWriter) out);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 子类可重写此方法，往错误输出中追加环境信息
     *
     * @param out 错误输出
     * @throws IOException
     */
    protected void appendEnvInfo(Appendable out) throws IOException {
        //do nothing
    }
}
