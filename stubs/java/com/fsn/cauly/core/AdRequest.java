// Stand-in for the Cauly ad SDK's (no registry serves it) ad request, with the fields the in-tree web bridge reads.
package com.fsn.cauly.core;

import android.content.Context;

public class AdRequest {
    public Context context;
    public boolean suspended;

    public AdRequest(Context context) {
        this.context = context;
    }
}
