/*
 * Downloads an XML feed for a topic, parses it with DOM, and replaces that topic's stored news
 * rows with every item that has a title, a link and a media image URL. The topic is appended as
 * "&topic=", so the given url must already carry a query string. Stored rows are deleted only
 * after the XML parses, so a failed download or unparsable feed leaves the earlier rows. The
 * listener must be set before a response arrives, because the callbacks call it directly.
 */
package com.valdavia.contentshub.network;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.valdavia.contentshub.CHubDBManager;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleNewsConnection {
    public interface GoogleNewsListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Obtained once in the constructor and shared by every request made through this instance.
     */
    private final CHubDBManager dbManager;
    private GoogleNewsListener listener;

    public GoogleNewsConnection(Context context) {
        this.dbManager = CHubDBManager.createInstance(context);
    }

    public void requestHttpGoogleNews(String url, String topic) {
        ContentsHubClient.getInstance().getService().getGoogleNewsRepositories(url + "&topic=" + topic).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        listener.onFailure();
                        return;
                    }

                    // A default factory is not namespace-aware, so "media:content" below is
                    // matched by its literal qualified tag name.
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder;
                    Document doc = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        doc = dBuilder.parse(response.body().byteStream());
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                        listener.onFailure();
                        return;
                    } catch (SAXException e) {
                        e.printStackTrace();
                        listener.onFailure();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onFailure();
                        return;
                    }

                    if (doc != null) {
                        // The topic's rows are cleared before items are extracted. A feed with no
                        // usable items therefore leaves the topic empty, but onSuccess is still
                        // reported.
                        dbManager.deleteGoogleNewsDB(topic);

                        Element root = doc.getDocumentElement();
                        // getElementsByTagName matches descendants at any depth, not only direct
                        // children of the root.
                        NodeList items = root.getElementsByTagName("item");
                        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
                        for (int i=0; i < items.getLength(); i++) {
                            Element item = (Element)items.item(i);
                            // Items without a media:content element are skipped, and only the
                            // first such element's attributes are read.
                            NodeList media = item.getElementsByTagName("media:content");
                            if (media == null || media.getLength() <= 0) {
                                continue;
                            }

                            NamedNodeMap attributesMap = media.item(0).getAttributes();
                            if (attributesMap == null || attributesMap.getLength() <= 0) {
                                continue;
                            }

                            Node imageNode = attributesMap.getNamedItem("url");
                            Node titleNode = item.getElementsByTagName("title").item(0);
                            Node linkNode = item.getElementsByTagName("link").item(0);
                            // Title and link need a text child. An empty element such as <title/>
                            // has none, so the item is skipped.
                            if (titleNode == null || titleNode.getFirstChild() == null || linkNode == null || linkNode.getFirstChild() == null) {
                                continue;
                            }
                            String titleString = titleNode.getFirstChild().getNodeValue();
                            String linkString = linkNode.getFirstChild().getNodeValue();
                            String imageString = imageNode.getNodeValue();
                            // All three strings must be non-empty. For example, an item whose
                            // media url attribute is empty is dropped even though it has a title
                            // and link.
                            if (!TextUtils.isEmpty(titleString) && !TextUtils.isEmpty(linkString) && !TextUtils.isEmpty(imageString)) {
                                ContentValues values = new ContentValues();
                                values.put("platform_id", "googleNews");
                                values.put("title", titleString);
                                // The feed's own description is not read, so rows store an empty
                                // string. last_update_time is the insertion time in epoch
                                // milliseconds.
                                values.put("description", "");
                                values.put("newsUrl", linkString);
                                values.put("imgUrl", imageString);
                                values.put("last_update_time", System.currentTimeMillis());
                                contentValuesArrayList.add(values);
                            }
                        }

                        // Inserts all collected rows in one call; the list may be empty.
                        dbManager.insertGoogleNews(topic, contentValuesArrayList);
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    // An exception here may come after deleteGoogleNewsDB has run, so onFailure
                    // does not guarantee that the earlier rows remain.
                    listener.onFailure();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                listener.onFailure();
            }
        });
    }

    public void setOnContentsDataListener(GoogleNewsListener listener) {
        this.listener = listener;
    }
}
