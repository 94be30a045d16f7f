/*
 * Builds a share text for the tapped dhikr and passes it, with a subject, to b.b.a.a.Utils.share.
 */
package app.dhikr.ui;

import android.view.View;

import com.team.illusion.hinselmuslim.R;

public class ShareClickListener implements View.OnClickListener {
    public final DhikrAdapter adapter;
    public final Dhikr dhikr;

    public ShareClickListener(DhikrAdapter adapter, Dhikr dhikr) {
        this.adapter = adapter;
        this.dhikr = dhikr;
    }

    @Override
    public void onClick(View v) {
        String subject = adapter.activity.getString(R.string.share_dhikr);
        // The text is the group name, a row of dots, the dhikr text, the b.b.a.a.Utils.repeatText
        // line for target (not remaining), the reference in brackets, dots again and the app's
        // share line. concat throws if the text or the reference is null.
        String text =
                adapter.activity.group.concat("\n\n...\n")
                        .concat(dhikr.text).concat("\n")
                        .concat(b.b.a.a.Utils.repeatText(dhikr.target)).concat("\n[")
                        .concat(dhikr.reference).concat("]\n\n...\n")
                        .concat(adapter.activity.getString(R.string.app_share));
        b.b.a.a.Utils.share(
                adapter.activity, subject,
                adapter.activity.group,
                text);
    }
}
