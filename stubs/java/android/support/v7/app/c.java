/*
 * Stand-in for the shrunk support-library alert dialog android.support.v7.app.c and its builder
 * c.a_2, which no registry serves. It hands on to the platform's android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {

    private final AlertDialog dialog;

    c(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** The builder's parameters, under the field names its callers set. */
    public static class Params {
        public final Context a;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        public DialogInterface.OnCancelListener s;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;

        Params(Context context) {
            a = context;
        }
    }

    public static class a_2 {
        public final Params a;

        public a_2(Context context) {
            a = new Params(context);
        }

        public a_2 a(CharSequence title) {
            a.title = title;
            return this;
        }

        public a_2 b(CharSequence message) {
            a.message = message;
            return this;
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            a.l = text;
            a.n = listener;
            return this;
        }

        public a_2 a(DialogInterface.OnClickListener listener) {
            return a(a.a.getText(android.R.string.ok), listener);
        }

        public c d() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a.a)
                    .setTitle(a.title)
                    .setMessage(a.message)
                    .setPositiveButton(a.positiveText, a.positiveListener)
                    .setNegativeButton(a.l, a.n)
                    .setOnCancelListener(a.s);
            return new c(builder.create());
        }
    }
}
