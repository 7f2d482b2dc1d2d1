/*
 * Holds one chapter's immutable record as read from the JSON asset: its name, translated name,
 * transliteration and verse count.
 */
package sydarix.com.aya.index;

public class ItemsData {
	private final String name;
	private final String translatedName;
	private final String transliterationName;
	private final int totalVerses;

	public ItemsData(String name, String translatedName,
					 String transliterationName, int totalVerses) {
		this.name = name;
		this.translatedName = translatedName;
		this.transliterationName = transliterationName;
		this.totalVerses = totalVerses;
	}

	public String getChapterName() {
		return name;
	}

	/**
	 * Returns the translated name, which JumpView shows before the plain name.
	 */
	public String getChapterNameEng() {
		return translatedName;
	}

	public String getTransliterationName() {
		return transliterationName;
	}

	public int getTotalVerses() {
		return totalVerses;
	}
}
