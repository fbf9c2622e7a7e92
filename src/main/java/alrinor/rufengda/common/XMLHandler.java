/*
 * Base SAX handler whose constructor calls setFlagWord, which runs before the subclass's own field
 * initialisers.
 */
package alrinor.rufengda.common;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 解析处理器基类，flagWord 是文档的结束标记
 */
public abstract class XMLHandler extends DefaultHandler {
	protected String flagWord;

	public XMLHandler() {
		setFlagWord();
	}

	public abstract void setFlagWord();
}
