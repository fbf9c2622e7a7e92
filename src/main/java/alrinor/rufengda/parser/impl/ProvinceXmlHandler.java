/*
 * Fills a caller-supplied Province from SAX events. The Provience element sets the name and id.
 * Each City start creates a City that collects the area elements that follow it, and that City is
 * added to the province when its end tag arrives. The flag word given to the base handler is the
 * closing Province tag.
 */
package alrinor.rufengda.parser.impl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import alrinor.rufengda.common.XMLHandler;
import alrinor.rufengda.dataclass.Province;

/**
 * Sax解析器
 * 
 */
public class ProvinceXmlHandler extends XMLHandler {

	private Province province;

	private Province.City city;

	private Province.Area area;

	private static final String FLAG = "</Province>";

	public ProvinceXmlHandler(Province province) {
		this.province = province;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("City")) {
			// Cities reach the province only here, at their end tag, so a city's areas must all
			// arrive before it closes.
			province.addCity(city);
		}
	}

	@Override
	public void setFlagWord() {
		this.flagWord = FLAG;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("Provience")) {
			province.setName(attributes.getValue("name"));
			province.setAddressid(attributes.getValue("id"));
		}
		if (localName.equalsIgnoreCase("City")) {
			// A new City is created at every City start tag, so later areas attach only to that
			// city and never to the previous one.
			city = province.new City();
			city.setAddressid(attributes.getValue("id"));
			city.setName(attributes.getValue("name"));
		}
		if (localName.equalsIgnoreCase("area")) {
			area = province.new Area();
			String areaName = attributes.getValue("name");
			area.setName(areaName);
			area.setPostcode(attributes.getValue("postCode"));
			area.setAddressid(attributes.getValue("id"));
			city.addArea(area);
		}
	}
}
