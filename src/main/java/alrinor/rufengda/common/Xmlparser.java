/*
 * Runs a namespace-aware SAX parse of a string or a stream into the given handler, which collects
 * the results. Both overloads share one path and report success as a boolean.
 */
package alrinor.rufengda.common;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 使用 SAX 解析 xml
 */
public class Xmlparser implements Parser {
	private XMLHandler handler;

	public Xmlparser(XMLHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean parser(String netReturn) {
		return parse(new InputSource(new StringReader(netReturn)));
	}

	@Override
	public boolean parser(InputStream netIs) {
		return parse(new InputSource(netIs));
	}

	private boolean parse(InputSource source) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(source, handler);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error in parser setup, I/O or malformed XML gives false, and the handler may
			// then hold partial data.
			return false;
		}
	}
}
