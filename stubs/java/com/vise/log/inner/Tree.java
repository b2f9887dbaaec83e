// Stand-in for the ViseLog library's log tree: a place ViseLog writes its messages to.
package com.vise.log.inner;

public abstract class Tree {
    /** priority is one of android.util.Log's levels (Log.INFO ...). */
    public abstract void log(int priority, String tag, String message);
}
