/*
 * Stand-in for the Cocos2d-x engine's renderer, which no registry serves: it draws nothing.
 */
package org.cocos2dx.lib;

/**
 * Unlike the engine's class, this does not implement GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
}
