/*
 * Bundles client settings into one CacheableData object: a storage config, share and SNS image and
 * video prefixes, string templates, the SNS channel list, and the seckill host and port. Values
 * arrive only through setters. Every reference field except templates starts null, and the port
 * starts at 0.
 */
package com.i90.app.web.dto;

import com.i90.app.model.sns.SNSChannel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppClientConfig extends CacheableData {

    private static final long serialVersionUID = 1L;
    private OSSConfig ossConfig;
    private String shareImgUrlPrefix;

    private String snsImgUrlPrefix;
    private String snsVideoUrlPrefix;
    /**
     * Starts as the shared immutable empty map from Collections, so calling put on the default
     * throws UnsupportedOperationException. Supply a new map through setTemplates instead.
     * getTemplates returns the stored map itself, so if that map is mutable, changes a caller
     * makes show up here too.
     */
    private Map<String, String> templates = Collections.emptyMap();
    /**
     * Holds SNSChannel objects, whose status, sortVal and iconHttpPath Jackson is told to ignore.
     */
    private List<SNSChannel> snsChannels;
    
    private String seckillHost;
    private int seckillPort;

    public OSSConfig getOssConfig() {
	return ossConfig;
    }

    public void setOssConfig(OSSConfig ossConfig) {
	this.ossConfig = ossConfig;
    }

    public String getShareImgUrlPrefix() {
	return shareImgUrlPrefix;
    }

    public void setShareImgUrlPrefix(String shareImgUrlPrefix) {
	this.shareImgUrlPrefix = shareImgUrlPrefix;
    }

    public String getSnsImgUrlPrefix() {
	return snsImgUrlPrefix;
    }

    public void setSnsImgUrlPrefix(String snsImgUrlPrefix) {
	this.snsImgUrlPrefix = snsImgUrlPrefix;
    }

    public String getSnsVideoUrlPrefix() {
	return snsVideoUrlPrefix;
    }

    public void setSnsVideoUrlPrefix(String snsVideoUrlPrefix) {
	this.snsVideoUrlPrefix = snsVideoUrlPrefix;
    }

    public Map<String, String> getTemplates() {
	return templates;
    }

    public void setTemplates(Map<String, String> templates) {
	this.templates = templates;
    }

    public List<SNSChannel> getSnsChannels() {
	return snsChannels;
    }

    public void setSnsChannels(List<SNSChannel> snsChannels) {
	this.snsChannels = snsChannels;
    }

	public String getSeckillHost() {
		return seckillHost;
	}

	public void setSeckillHost(String seckillHost) {
		this.seckillHost = seckillHost;
	}

	public int getSeckillPort() {
		return seckillPort;
	}

	public void setSeckillPort(int seckillPort) {
		this.seckillPort = seckillPort;
	}
}
