/*
 * Checked exception whose message explains why a spreadsheet could not become contacts.
 */
package test.liruimin.utils.excel;

public class ExcelParseException extends Exception {
    public ExcelParseException(String message) {
        super(message);
    }
}
