/*
 * Builds the rows of the profile edit form from EditProfileFormNode entries in an ArrayAdapter,
 * one label, icon and text field per node. The node's label decides how its field behaves: the
 * three password labels get masked input and a lock icon, "Login" and "Email" get plain text with
 * their own icons, and any other label gets plain text and no icon. Rows are recycled through
 * convertView.
 */
package br.net.syvarex.proescol.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.Models.EditProfileFormNode;
import br.net.syvarex.proescol.R;

import java.util.ArrayList;

public class EditProfileFormAdapter extends ArrayAdapter<EditProfileFormNode> {

    private Context context;

    public EditProfileFormAdapter(Context context, ArrayList<EditProfileFormNode> formNodes) {
        super(context, R.layout.item_form_edit_profile, formNodes);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EditProfileFormNode node = getItem(position);

        // A recycled convertView keeps the state of the node it showed before, so the icon, input
        // type and text are all set again below on every call.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_form_edit_profile, parent, false);
        }

        ImageView formIcon = (ImageView) convertView.findViewById(R.id.formIcon);
        TextView formLabelTX = (TextView) convertView.findViewById(R.id.formLabelTX);
        EditText formValueEDTX = (EditText) convertView.findViewById(R.id.formValueEDTX);

        formLabelTX.setText(node.getLabel());

        // The matches are exact, case-sensitive comparisons, so a label that differs in case or
        // spacing falls through to the last branch. A null label throws NullPointerException here.
        if(node.getLabel().equals("Nova Senha") || node.getLabel().equals("Repita a nova senha") || node.getLabel().equals("Senha Atual")){
            // Pairing TYPE_CLASS_TEXT with the password variation masks the typed characters.
            formValueEDTX.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            formIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_lock));
        }else if(node.getLabel().equals("Login")){
            formIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_person));
            formValueEDTX.setInputType(InputType.TYPE_CLASS_TEXT);
        }else if(node.getLabel().equals("Email")){
            formIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_email));
            formValueEDTX.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            // Clearing the image stops a recycled row from keeping the icon of the node it showed
            // before.
            formIcon.setImageDrawable(null);
            formValueEDTX.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // A null value leaves the field empty, also on a recycled row.
        if(node.getValue() != null){
            formValueEDTX.setText(node.getValue());
        }else{
            formValueEDTX.setText("");
        }



        return convertView;
    }
}
