/*
 * Turns ContentDirectory Browse and Search responses into paged lists of media objects.
 * parseBrowse checks the action name, then reads the DIDL-Lite Result and the paging counts. It
 * hands the DIDL to parseDidl, which parses it into a namespace-aware DOM and joins the output of
 * parseContainers with the output of parseItems. Parse failures inside parseDidl give an empty
 * list, but malformed numeric fields still throw. All methods are static and share no state beyond
 * the logger.
 */
package app.upnp.client.didl;

import upnp.Action;
import app.UpnpUtils;
import app.media.AlbumArt;
import app.media.Artist;
import app.media.MediaObject;
import app.media.MediaType;
import app.media.MetaFileInfo;
import app.media.Resource;
import app.ssdp.PagedList;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class BrowseResponseParser {
	private static Logger logger = LoggerFactory.getLogger(BrowseResponseParser.class);

	/**
	 * Returns an empty page with zero counts for a SOAP fault or for an unexpected action name;
	 * only BrowseResponse and SearchResponse, in any case, are unpacked. The udn is passed on to
	 * parseItems, which stamps it on items but not on containers.
	 */
	public static PagedList parseBrowse(Action actionResponse, String udn) {
		String actionName = actionResponse.getName();
		String didl = "";
		String updateId = "";
		// A fault is recognised by a name prefix compared in upper case. The full name goes into
		// the PagedList's last slot, which a normal response fills with UpdateID.
		if (actionName.toUpperCase().startsWith("[SOAPEXCEPTION]")) {
			logger.error("DMS Browse SOAPException Occurs!");

			ArrayList<MediaObject> result = new ArrayList<MediaObject>();
			return new PagedList(result, 0, 0, actionName);
		} else {
			if (actionName.equalsIgnoreCase("BROWSERESPONSE") || actionName.equalsIgnoreCase("SEARCHRESPONSE")) {
				didl = actionResponse.getArgument("Result").getValue();
				ArrayList<MediaObject> result = parseDidl(didl, udn);
				// Integer.parseInt throws NumberFormatException when NumberReturned or
				// TotalMatches is null or not numeric, so such a response leaves this method as an
				// exception rather than as an empty page.
				int numberReturned = Integer.parseInt(actionResponse.getArgument("NumberReturned").getValue());
				int totalMatches = Integer.parseInt(actionResponse.getArgument("TotalMatches").getValue());
				updateId = actionResponse.getArgument("UpdateID").getValue();

				return new PagedList(result, numberReturned, totalMatches, updateId);
			} else {
				logger.info("Browse Response Action Name is NOT \"BROWSERESPONSE\" or \"SEARCHRESPONSE\"");
				ArrayList<MediaObject> result = new ArrayList<MediaObject>();
				// updateId is still empty at this point, so the page carries an empty update id.
				return new PagedList(result, 0, 0, updateId);
			}
		}
	}

	/**
	 * Null or empty DIDL gives an empty list, and so do a parse failure and a document with no
	 * root element.
	 */
	private static ArrayList<MediaObject> parseDidl(String didl, String udn) {
		if (didl != null && !didl.isEmpty()) {
			// With namespace awareness on, a dlna: prefix that has no declaration makes the parser
			// reject the document. When the text contains no xmlns:dlna anywhere, a declaration is
			// therefore inserted into the first DIDL-Lite start tag: <DIDL-Lite xmlns=...> becomes
			// <DIDL-Lite xmlns:dlna=... xmlns=...>.
			if (!didl.contains("xmlns:dlna")) {
				didl = didl.replaceFirst("<DIDL-Lite", "<DIDL-Lite xmlns:dlna=\"urn:schemas-dlna-org:device-1-0\"");
			}

			Document dom = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Namespace awareness is required because the parse methods look up upnp, dc and
				// dlna children by namespace URI, and those lookups find nothing in a DOM built
				// without it.
				factory.setNamespaceAware(true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// external entities are never fetched
				builder.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Any external entity reference resolves to empty content, so a DOCTYPE
						// that refers to one still parses and the reference expands to nothing.
						return new InputSource(new StringReader(""));
					}
				});
				InputSource is = new InputSource(new StringReader(didl));
				dom = builder.parse(is);
			} catch (Exception e) {
				// Every parse or configuration error is printed and turned into an empty result,
				// so callers cannot tell a broken DIDL from an empty container.
				e.printStackTrace();
				return new ArrayList<MediaObject>();
			}

			Element rootElem = dom.getDocumentElement();
			if (rootElem == null) {
				return new ArrayList<MediaObject>();
			}

			ArrayList<MediaObject> tempList = new ArrayList<MediaObject>();
			// Containers always come first and items after them, whatever their order in the DIDL;
			// each method rescans the whole document on its own.
			tempList.addAll(parseContainers(dom));
			tempList.addAll(parseItems(dom, udn));

			return tempList;
		} else {
			return new ArrayList<MediaObject>();
		}
	}

	/**
	 * Builds one CONTAINER MediaObject per container element anywhere under the root, nested ones
	 * included, because getElementsByTagName matches all descendants by qualified name. Fields
	 * that have no source in a container are set to empty strings, zero or an empty resource list.
	 */
	private static ArrayList<MediaObject> parseContainers(Document dom) {
		ArrayList<MediaObject> items = new ArrayList<MediaObject>();
		if (dom == null) {
			return items;
		}

		String xmlnsdc = "http://purl.org/dc/elements/1.1/";
		String xmlnsupnp = "urn:schemas-upnp-org:metadata-1-0/upnp/";

		Element rootElem = dom.getDocumentElement();

		if (rootElem == null) {
			return items;
		}

		NodeList containers = rootElem.getElementsByTagName("container");

		for (int i = 0; i < containers.getLength(); i++) {
			MediaObject metaData = new MediaObject();
			metaData.setMediaType(MediaType.CONTAINER);

			// This empty album is only a placeholder; the upnp:album text overwrites it further
			// down.
			metaData.setAlbum("");
			metaData.setBookmark(0L);
			// The 0 is the fallback that UpnpUtils.parseInt is given for the childCount attribute
			// text.
			metaData.setChildCount(UpnpUtils.parseInt(UpnpUtils.getNodeText(containers.item(i).getAttributes().getNamedItem("childCount")), 0));
			metaData.setId(UpnpUtils.getNodeText(containers.item(i).getAttributes().getNamedItem("id")));
			metaData.setUpnpClass(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsupnp, "class")));
			metaData.setDate("");
			metaData.setResources(new ArrayList<Resource>());
			// Containers get an empty UDN; only items receive the server UDN passed to
			// parseBrowse.
			metaData.setUdn("");
			metaData.setDcmInfo("");
			metaData.setGenre(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsupnp, "genre")));
			metaData.setMetaFileType("");
			metaData.setParentId(UpnpUtils.getNodeText(containers.item(i).getAttributes().getNamedItem("parentID")));
			metaData.setObjectUpdateId(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsupnp, "objectUpdateID")));
			metaData.setRefId("");
			metaData.setRestricted(UpnpUtils.getNodeText(containers.item(i).getAttributes().getNamedItem("restricted")));
			metaData.setTitle(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsdc, "title")));
			metaData.setCreator(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsdc, "creator")));

			// album*
			metaData.setAlbum(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsupnp, "album")));

			// actor*
			metaData.setActor(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) containers.item(i), xmlnsupnp, "actor")));

			// artist*
			NodeList artistNodes = ((Element) containers.item(i)).getElementsByTagNameNS(xmlnsupnp, "artist");
			// getElementsByTagNameNS searches all descendants, so artists inside nested elements
			// are collected too. Each Artist keeps the role attribute as its type, in document
			// order.
			ArrayList<Artist> artists = new ArrayList<Artist>();
			for (int j = 0; j < artistNodes.getLength(); j++) {
				String type = UpnpUtils.getNodeText(artistNodes.item(j).getAttributes().getNamedItem("role"));
				String value = UpnpUtils.getElementText((Element) artistNodes.item(j));
				artists.add(new Artist(type, value));
			}
			metaData.setArtists(artists);

			items.add(metaData);
		}

		return items;
	}

	/**
	 * Builds one MediaObject per item element anywhere under the root. Single-valued fields come
	 * from the first matching child in the upnp, dc or vendor dlna namespace. Album art, artists
	 * and resources are gathered as lists. The media type is decided last, once the class and the
	 * resources are known.
	 */
	private static ArrayList<MediaObject> parseItems(Document dom, String udn) {
		ArrayList<MediaObject> items = new ArrayList<MediaObject>();
		if (dom == null) {
			return items;
		}

		// This vendor namespace holds dcmInfo, preference, playCount, the caption and photo
		// fields, and the acodec and vcodec attributes. The profileID of album art uses the DLNA
		// metadata namespace in xmlnsdlna2 instead.
		String xmlnsdlna = "http://www.sec.co.kr/dlna";
		String xmlnsdc = "http://purl.org/dc/elements/1.1/";
		String xmlnsupnp = "urn:schemas-upnp-org:metadata-1-0/upnp/";
		String xmlnsdlna2 = "urn:schemas-dlna-org:metadata-1-0/";

		MediaObject metaData = null;
		Element rootElem = dom.getDocumentElement();

		if (rootElem == null) {
			return items;
		}

		NodeList itemNodes = rootElem.getElementsByTagName("item");

		for (int i = 0; i < itemNodes.getLength(); i++) {
			metaData = new MediaObject();

			// album *
			metaData.setAlbum(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "album")));

			// albumArticURI
			NodeList albumArtUriNodes = ((Element) itemNodes.item(i)).getElementsByTagNameNS(xmlnsupnp, "albumArtURI");
			// Each albumArtURI becomes an AlbumArt made of its profileID attribute, looked up in
			// the DLNA metadata namespace, and its text.
			ArrayList<AlbumArt> albumArtUris = new ArrayList<AlbumArt>();
			for (int j = 0; j < albumArtUriNodes.getLength(); j++) {
				String profile_id = UpnpUtils.getNodeText(albumArtUriNodes.item(j).getAttributes().getNamedItemNS(xmlnsdlna2, "profileID"));
				String value = UpnpUtils.getElementText((Element) albumArtUriNodes.item(j));
				albumArtUris.add(new AlbumArt(profile_id, value));
			}
			metaData.setAlbumArtUris(albumArtUris);

			// artist*
			NodeList artistNodes = ((Element) itemNodes.item(i)).getElementsByTagNameNS(xmlnsupnp, "artist");
			ArrayList<Artist> artists = new ArrayList<Artist>();
			for (int j = 0; j < artistNodes.getLength(); j++) {
				String type = UpnpUtils.getNodeText(artistNodes.item(j).getAttributes().getNamedItem("role"));
				String value = UpnpUtils.getElementText((Element) artistNodes.item(j));
				artists.add(new Artist(type, value));
			}
			metaData.setArtists(artists);

			// dcminfo*
			String dcminfo = UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "dcmInfo"));
			// The bookmark stays 0 when dcmInfo is absent, empty or has no BM= entry. A
			// non-numeric value after BM= makes Long.parseLong throw, which aborts the whole
			// parse.
			long bookmarkPosition = 0;
			if (dcminfo != null && !dcminfo.isEmpty()) {
				if (dcminfo.contains("BM=")) {
					// The bookmark is the text after the first "BM=" up to the next comma, so
					// "X=1,BM=42" and "BM=42,X=1" both give 42.
					bookmarkPosition = Long.parseLong(dcminfo.substring(dcminfo.indexOf("BM=") + 3).split(",")[0]);
				}
			}
			metaData.setBookmark(bookmarkPosition);

			// Items have no children, so childCount is fixed at 0.
			metaData.setChildCount(0);
			metaData.setUpnpClass(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "class")));
			metaData.setDate(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdc, "date")));
			metaData.setCreator(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdc, "creator")));
			metaData.setPublisher(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdc, "publisher")));

			// author*
			metaData.setAuthor(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "author")));

			// actor*
			metaData.setActor(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "actor")));

			// toc*
			metaData.setToc(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "toc")));

			// recordedDate reads the same dc:date element as date, so both fields hold the same
			// text.
			metaData.setRecordedDate(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdc, "date")));

			// originalTrackNumber*
			metaData.setOriginalTrackNumber(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "originalTrackNumber")));

			// res
			NodeList resourceNodes = ((Element) itemNodes.item(i)).getElementsByTagName("res");
			// res is matched by qualified name, so this finds every element written as res under
			// the item, whatever namespace applies to it.
			ArrayList<Resource> resources = new ArrayList<Resource>();
			for (int j = 0; j < resourceNodes.getLength(); j++) {
				Resource resource = new Resource();

				String size = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("size"));
				String duration = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("duration"));
				String bitrate = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("bitrate"));
				String protocolInfo = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("protocolInfo"));
				String sampleFrequency = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("sampleFrequency"));
				String bitsPerSample = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("bitsPerSample"));
				String nrAudioChannels = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("nrAudioChannels"));
				String codec = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("codec"));
				// Unlike the other resource attributes, which are unprefixed, acodec and vcodec
				// are read as attributes in the vendor namespace.
				String acodec = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItemNS(xmlnsdlna, "acodec"));
				String vcodec = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItemNS(xmlnsdlna, "vcodec"));
				String resolution = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("resolution"));
				// The resource URL is the element's whole text content, with no trimming.
				String url = resourceNodes.item(j).getTextContent();
				// The same attribute is read a second time so this copy can be lower-cased for
				// classification, while protocolInfo keeps its original case for the MIME type.
				String prot_info = UpnpUtils.getNodeText(resourceNodes.item(j).getAttributes().getNamedItem("protocolInfo"));
				// resType*
				MediaType resType = null;
				if (prot_info != null) {
					prot_info = prot_info.toLowerCase();

					// The checks run in the order audio, video, image on the lower-cased text, and
					// the first keyword found wins. For example http-get:*:video/mp4:* gives
					// VIDEO, and a missing attribute gives UNKNOWN.
					if (prot_info.contains("audio")) {
						resType = MediaType.AUDIO;
					} else if (prot_info.contains("video")) {
						resType = MediaType.VIDEO;
					} else if (prot_info.contains("image")) {
						resType = MediaType.IMAGE;
					} else {
						resType = MediaType.UNKNOWN;
					}
				} else {
					resType = MediaType.UNKNOWN;
				}

				resource.setSize(size);
				// Only duration is converted, by UpnpUtils.parseDuration; the other attributes are
				// stored as the strings getNodeText returned.
				resource.setDuration(UpnpUtils.parseDuration(duration));
				resource.setBitrate(bitrate);
				resource.setProtocolInfo(protocolInfo);
				resource.setSampleFrequency(sampleFrequency);
				resource.setBitsPerSample(bitsPerSample);
				resource.setNrAudioChannels(nrAudioChannels);
				resource.setCodec(codec);
				resource.setAudioCodec(acodec);
				resource.setVideoCodec(vcodec);
				resource.setResolution(resolution);
				resource.setUrl(url);
				resource.setMediaType(resType);
				try {
					// The MIME type is the third colon-separated field, so
					// http-get:*:audio/mpeg:DLNA.ORG_PN=MP3 gives audio/mpeg. A null protocolInfo,
					// or one with fewer than three fields, throws; the exception is swallowed and
					// the MIME type is left unset.
					resource.setMimeType(protocolInfo.split(":")[2]);
				} catch (Exception e) {
				}

				resources.add(resource);
			}
			metaData.setResources(resources);

			// Only items carry the server UDN handed down from parseBrowse.
			metaData.setUdn(udn);

			metaData.setDcmInfo(dcminfo);

			metaData.setGenre(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsupnp, "genre")));

			NodeList metaFileInfoNodes = ((Element) itemNodes.item(i)).getElementsByTagNameNS(xmlnsdlna, "MetaFileInfo");
			ArrayList<MetaFileInfo> metaFileInfos = new ArrayList<MetaFileInfo>();
			for (int j = 0; j < metaFileInfoNodes.getLength(); j++) {
				String type = UpnpUtils.getNodeText(metaFileInfoNodes.item(j).getAttributes().getNamedItemNS(xmlnsdlna, "type"));
				// The value is the text of the MetaFileInfo element itself, read through the same
				// helper used for attributes.
				String value = UpnpUtils.getNodeText(metaFileInfoNodes.item(j));
				metaFileInfos.add(new MetaFileInfo(type, value));
			}
			// Only the first MetaFileInfo is kept. When there is none, a fresh MetaFileInfo is
			// stored instead, and metaFileType copies the type field of whichever one was stored.
			metaData.setMetaFileInfo(metaFileInfos.size() > 0 ? metaFileInfos.get(0) : new MetaFileInfo());
			metaData.setMetaFileType(metaData.getMetaFileInfo().type);

			String pre = UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "preference"));
			// An absent or empty preference gives 0. Non-numeric text makes Integer.parseInt
			// throw, which aborts the whole parse; playCount below follows the same rule.
			if (pre != null && !pre.isEmpty()) {
				metaData.setPreference(Integer.parseInt(pre));
			} else {
				metaData.setPreference(0);
			}

			String playCount = UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "playCount"));
			if(playCount != null && !playCount.isEmpty()){
				metaData.setPlayCount(Integer.parseInt(playCount));
			}else{
				metaData.setPlayCount(0);
			}

			metaData.setLastPlayTime(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "lastPlayTime")));
			metaData.setId(UpnpUtils.getNodeText(itemNodes.item(i).getAttributes().getNamedItem("id")));
			metaData.setParentId(UpnpUtils.getNodeText(itemNodes.item(i).getAttributes().getNamedItem("parentID")));
			// Items get an empty objectUpdateId; only containers read upnp:objectUpdateID.
			metaData.setObjectUpdateId("");
			metaData.setRefId(UpnpUtils.getNodeText(itemNodes.item(i).getAttributes().getNamedItem("refID")));
			metaData.setRestricted(UpnpUtils.getNodeText(itemNodes.item(i).getAttributes().getNamedItem("restricted")));
			metaData.setTitle(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdc, "title")));
			metaData.setModificationDate(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "modifiationDate")));

			metaData.setGpsLongitude(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "gpsLongitude")));
			metaData.setGpsLatitude(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "gpsLatitude")));

			metaData.setFValue(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "fvalue")));
			metaData.setExposureTime(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "exposureTime")));
			metaData.setIso(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "iso")));
			metaData.setModel(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "model")));

			// caption <dlna:CaptionInfo>
			metaData.setCaptionInfo(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "CaptionInfo")));
			// caption<dlna:CaptionInfoEx>
			metaData.setCaptionInfoEx(UpnpUtils.getElementText(UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "CaptionInfoEx")));
			// caption<dlna:CaptionInfoEx> type attribute
			Element captionInfo = UpnpUtils.getChildElement((Element) itemNodes.item(i), xmlnsdlna, "CaptionInfoEx");
			// The type attribute comes from the same CaptionInfoEx child. With no such child the
			// type is empty, and getAttributeNS also returns an empty string when the attribute is
			// missing.
			metaData.setCaptionInfoExType(captionInfo == null ? "" : captionInfo.getAttributeNS(xmlnsdlna, "type"));

			// media type from the UPnP class, else from the resource
			if (metaData.getUpnpClass() != null && !metaData.getUpnpClass().isEmpty()) {
				// A non-empty class decides on its own, matched as a lower-case substring:
				// object.item.audioItem.musicTrack gives AUDIO. A class outside the three item
				// kinds gives UNKNOWN even when a resource has a known type.
				String tmp = metaData.getUpnpClass().toLowerCase();
				if (tmp.contains("object.item.audioitem")) {
					metaData.setMediaType(MediaType.AUDIO);
				} else if (tmp.contains("object.item.imageitem")) {
					metaData.setMediaType(MediaType.IMAGE);
				} else if (tmp.contains("object.item.videoitem")) {
					metaData.setMediaType(MediaType.VIDEO);
				} else {
					metaData.setMediaType(MediaType.UNKNOWN);
				}
			} else {
				// Without a class, the type is taken from the Resource that getResource returns,
				// or is UNKNOWN when that is null.
				if (metaData.getResource() != null) {
					metaData.setMediaType(metaData.getResource().getMediaType());
				} else {
					metaData.setMediaType(MediaType.UNKNOWN);
				}
			}

			items.add(metaData);
		}

		return items;
	}
}
