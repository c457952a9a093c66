/*
 * Runnable that closes its owning view only while that view still holds content.
 */
package com.braneria.sdk;

final class CloseTask implements Runnable {
    final CloseableView owner;

    CloseTask(CloseableView closeableView) {
        this.owner = closeableView;
    }

    @Override
    public final void run() {
        if (owner.content != null) {
            owner.close();
        }
    }
}
