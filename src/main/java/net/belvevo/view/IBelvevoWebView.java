/*
 * Contract for a web view reporting readiness and receiving exposure.
 */
package net.belvevo.view;

public interface IBelvevoWebView {

    boolean isReadied();

    void notifyExposure(boolean visible);
}
