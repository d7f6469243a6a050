/*
 * States a fullscreen banner moves through, from creation to destruction.
 */
package net.belvevo.view;

enum BannerStatus {
    INIT, LOAD, VIEW, BACKGROUND, DESTROY
}
