/*
 * Lists the XML element names, each constant written in lowercase.
 */
package cylarix;

public enum SPM_XML_ELEMENTS {
	spm, playername, modsactive, mod, mpos, name, ingredients, ingr, ing_mod_pos, ing_baseID, ing_effect1, ing_effect2, ing_effect3, ing_effect4
}
