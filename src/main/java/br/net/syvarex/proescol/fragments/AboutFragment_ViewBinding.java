/*
 * Looks up the about screen's two views by id in a source view and writes them into the fragment's
 * package-visible fields, then sets them to null on unbind. The constructor must run before the
 * fields are read, and unbind works only once per binding.
 */
package br.net.syvarex.proescol.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;
    @UiThread
    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field in its message, if the id is missing
        // from the layout or the view has a different type.
        target.versionTX = Utils.findRequiredViewAsType(source, R.id.versionTX, "field 'versionTX'", TextView.class);
        target.syvarexLogo = Utils.findRequiredViewAsType(source, R.id.syvarexLogo, "field 'syvarexLogo'", ImageView.class);
    }
    @Override
    @CallSuper public void unbind() {
        AboutFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.versionTX = null;
        target.syvarexLogo = null;
    }
}
