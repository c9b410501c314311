/*
 * Downloads an agreement PDF like its parent source, but saves it in the agreements directory
 * under a name built from the current time.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.ui.pdf.PdfDataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserAgreementDataSource extends PdfDataSource {

    public UserAgreementDataSource(String tempUrl) {
        super(tempUrl);
    }

    private UserAgreementDataSource(ParcelReader reader) {
        super(reader);
    }

    @Override
    public File getDestinationFile(BaseContext baseContext) {
        // Locale.ROOT keeps the timestamp digits independent of the device locale; two downloads
        // within the same second get the same file name.
        return FileHelper.getAgreementsDirectory().getFile(
            String.format("doc_%s.pdf", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()))
        );
    }
}
