/*
 * Callback interface whose single onClick method receives one Boolean value.
 */
package bririlor.com.bririlor.interfaces;

public interface OneButtonDialogInterface {
	void onClick(Boolean boolean1);
}
