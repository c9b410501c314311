// Stand-in for zxing's Barcode Scanner CaptureActivity (com.google.zxing.client.android.CaptureActivity, only in
// versions that are not served). The camera is a device that is not here: the screen takes the code the user types
// and its format, or a test hands them to deliver(), and returns them the way the scanner does (extras
// Intents.Scan.RESULT and RESULT_FORMAT, RESULT_OK). Back returns RESULT_CANCELED, as the scanner does.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;

public class CaptureActivity extends Activity {
    private EditText code;
    private Spinner format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        code = new EditText(this);
        code.setSingleLine();
        format = new Spinner(this);
        // The caller's requested formats are not read here: every BarcodeFormat is offered, while
        // the scanner decodes only the formats the intent asks for.
        format.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, BarcodeFormat.values()));
        format.setSelection(BarcodeFormat.CODE_128.ordinal());
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (code.length() > 0) deliver(code.getText().toString(), (BarcodeFormat) format.getSelectedItem());
        });
        layout.addView(code);
        layout.addView(format);
        layout.addView(ok);
        setContentView(layout);
    }

    /** Returns a scanned code to the caller and closes the screen. */
    public void deliver(String contents, BarcodeFormat barcodeFormat) {
        // Only the text and format extras are set here; the scanner also adds extras such as the
        // raw bytes and orientation when the decode yields them.
        Intent data = new Intent(getIntent().getAction());
        data.putExtra(Intents.Scan.RESULT, contents);
        data.putExtra(Intents.Scan.RESULT_FORMAT, barcodeFormat.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
