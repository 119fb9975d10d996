/*
 * Stand-in for the PDFium binding's exception that the PDF viewer stand-in reports when an
 * encrypted document's password is missing or wrong.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
    public PdfPasswordException(String message) {
        super(message);
    }
}
