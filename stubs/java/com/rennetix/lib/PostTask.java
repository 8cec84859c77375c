// Stand-in for the Rennetix mPOS library (com.rennetix.lib): a background post. The stand-in has no server to post to.
package com.rennetix.lib;

public class PostTask implements Runnable {

    private final String name;

    public PostTask(Object owner, String name) {
        this.name = name;
    }

    @Override
    public void run() {
        TRACE.i("PostTask " + name + ": no Rennetix server");
    }
}
