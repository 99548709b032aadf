package com.kt.olleh.manager.kaf;

/**
 * Checked exception thrown by Manager.init(Context) when KAF initialization returns a negative
 * code. The message tells the codes apart.
 */
public class KafInitializeException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * <pre>
     * Exception 클래스를 생성합니다.
     * </pre>
     *
     */
    public KafInitializeException() {
    }

    /**
     * <pre>
     * 입력한 Throwable 을 메세지로 가지고 KafInitializeException 클래스를 생성합니다.
     * </pre>
     *
     * @param throwable 예외 발생시 사용되는 메세지 객체.
     */
    public KafInitializeException(Throwable throwable) {
        // The detail message becomes the cause's toString(), or null when the cause is null.
        super(throwable);
    }

    /**
     * <pre>
     * 입력한 메세지와 KafInitializeException 클래스를 생성합니다.
     * </pre>
     *
     * @param message 예외 발생시 사용되는 메세지 객체.
     */
    public KafInitializeException(String message) {
        super(message);
    }

    /**
     * <pre>
     * 입력한 메세지와 원인이 되는 Throwable 을 메세지로 가지고
     * KafInitializeException 클래스를 생성합니다.
     * </pre>
     *
     * @param message 예외 발생시 사용되는 메세지 객체.
     * @param throwable 예외 발생시 내부 예외 확인을 위한 대한 Throwable 객체.
     */
    public KafInitializeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
