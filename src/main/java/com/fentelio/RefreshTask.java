/*
 * A queued task that deletes the renderer's drawer texture when the GL thread next runs its
 * pending tasks.
 */
package com.fentelio;

class RefreshTask
        implements Runnable
{
    final GLRenderer renderer;

    RefreshTask(GLRenderer renderer)
    {
        this.renderer = renderer;
    }
    public void run(){
        this.renderer.drawer.deleteTexture();
    }
}
