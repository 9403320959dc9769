/*
 * Shows a device information popup listing name, OS version, IMEI and a root line, with one close
 * button. The four values come from the public fields or from arguments. onCreate prefers
 * arguments and otherwise restores what onSaveInstanceState wrote. onCreateView inflates the
 * layout, sets localized labels from LocaleStrings and copies the values into text views. The
 * version is stored under the key "verision" in every place it is read or written, so any rename
 * must be made in all of them together.
 */
package vt.languague.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LocaleStrings;

import vt.vsecurity.R;

public class InfoDialogFragment extends DialogFragment implements
        View.OnClickListener
{

    /**
     * Public so a caller can fill these before showing; arguments, when present, override them.
     */
    public String version;

    public String name;

    public String imei;

    public String root;

    /**
     * A TextView acting as the close button, wired to onClick.
     */
    TextView okButton;

    TextView dialogTitleView;

    TextView nameView;

    TextView versionView;

    TextView imeiView;

    TextView nameTitleView;

    TextView versionTitleView;

    TextView imeiTitleView;

    TextView rootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(getActivity());

        // Requested before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(layout);

        // When isCancelable() is false only the close button dismisses the dialog.
        if (!isCancelable())
        {

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else
        {
            dialog.setCanceledOnTouchOutside(true);

        }

        // Stretches the dialog to the screen width while its height follows the content.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The only handled click; it closes the dialog without notifying the host.
            case R.id.btn_ok:
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With arguments every field is replaced, and a missing key sets it to null rather than
        // keeping a value assigned earlier.
        if (getArguments() != null)
        {
            name = getArguments().getString("name");
            version = getArguments().getString("verision");
            imei = getArguments().getString("imei");
            root = getArguments().getString("root");
        } else if (savedInstanceState != null)
        {
            // Without arguments the fields keep what the caller set, unless the fragment is being
            // recreated; absent keys then leave the field null.
            if (savedInstanceState.containsKey("name"))
            {
                name = savedInstanceState.getString("name");
            }
            if (savedInstanceState.containsKey("imei"))
            {
                imei = savedInstanceState.getString("imei");
            }
            if (savedInstanceState.containsKey("verision"))
            {
                version = savedInstanceState.getString("verision");
            }
            if (savedInstanceState.containsKey("root"))
            {
                root = savedInstanceState.getString("root");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        rootView = (TextView) view.findViewById(R.id.tvRoot);
        okButton = (TextView) view.findViewById(R.id.btn_ok);

        imeiView = (TextView) view.findViewById(R.id.tvIMEI);
        nameView = (TextView) view.findViewById(R.id.tvName);
        versionView = (TextView) view.findViewById(R.id.tvVerision);

        imeiTitleView = (TextView) view.findViewById(R.id.tvIMEITitle);
        nameTitleView = (TextView) view.findViewById(R.id.tvNameTitle);
        versionTitleView = (TextView) view.findViewById(R.id.tvVerisionTitle);

        dialogTitleView = (TextView) view.findViewById(R.id.tv_dialog_title);

        // The header and labels are read from LocaleStrings each time the view is created.
        dialogTitleView.setText(LocaleStrings.deviceInfoHeader);

        okButton.setText(LocaleStrings.closeLabel);
        okButton.setOnClickListener(this);

        imeiTitleView.setText("Imei:");
        nameTitleView.setText(LocaleStrings.deviceNameLabel);
        versionTitleView.setText(LocaleStrings.osVersionLabel);

        // Null fields give empty text views rather than the layout's defaults.
        rootView.setText(root);
        imeiView.setText(imei);
        nameView.setText(name);
        versionView.setText(version);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // All four values are written even when null, so a recreated fragment without arguments
        // gets them back through onCreate.
        outState.putString("verision", version);
        outState.putString("root", root);
        outState.putString("name", name);
        outState.putString("imei", imei);
    }

}
