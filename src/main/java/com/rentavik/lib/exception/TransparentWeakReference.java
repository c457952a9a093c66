/*
 * Weak reference whose equals and hashCode follow its current referent rather than the reference
 * object. A HashSet of these therefore keeps two references to the same object as one entry.
 */
package com.rentavik.lib.exception;

import java.lang.ref.WeakReference;

/**
 * Weak reference that is implementing equals and hashCode for
 * referenced objects not for the reference itself.
 *
 */
public class TransparentWeakReference<T> extends WeakReference<T> {
    
    public TransparentWeakReference(T view) {
        super(view);
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        T view = get();
        // Once the referent is collected the hash becomes 31 * 1 + 0 = 31, so an entry's hash can
        // change while it sits in a set.
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        @SuppressWarnings("unchecked")
        TransparentWeakReference<T> other = (TransparentWeakReference<T>) obj;
        T view = get();
        Object otherView = other.get();
        // Two references whose referents were both collected compare as equal.
        if (view == null) {
            if (otherView != null)
                return false;
        } else if (!view.equals(otherView))
            return false;
        return true;
    }
}
