// Stand-in for the small bean container the SDK's feature/ package was built against: base of bean errors.
package org.springframework.beans;

public abstract class BeansException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BeansException(String message, Throwable cause) {
        super(message, cause);
    }
}
