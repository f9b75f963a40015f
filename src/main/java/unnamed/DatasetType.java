/*
 * Lists the kinds under which DatasetFactory's type map files a dataset.
 */
package unnamed;

public enum DatasetType {
	Expression,
	Localization
}
