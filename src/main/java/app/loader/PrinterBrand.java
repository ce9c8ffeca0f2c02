/*
 * Lists printer makers plus IPP. ordinal() and values() follow this order.
 */
package app.loader;

public enum PrinterBrand {
	Canon,
	CanonPixma,
	Toshiba,
	Oki,
	Samsung,
	Lexmark,
	Brother,
	Hp,
	Epson,
	Kodak,
	Dell,
	Kyocera,
	IPP
}
