/*
 * Enumerates the keys used to look up application settings. Examples are server URLs and paths,
 * FTP, Redis, Mongo and MQ connection data, logging and login modes, numbered server pairs,
 * WeChat, mail and Alipay settings. The FTP pool in this package reads ftpHost, ftpPort, ftpUser,
 * ftpPwd and ftpPool through AppProperties.
 */
package com.el.common;

public enum AppPropKeys {
	url, puburl,
	rootPath, pubroot,
	mainUrl, loginUrl,
	progCd,
	noCheckPaths,
	taskStart,
	
	cacheAclType,
	ftpHost, ftpPort, ftpUser, ftpPwd, ftpPool,
	redisHost, redisPort, redisUser, redisPwd,
	mongoHost, mongoPort, mongoPool, mongoUser, mongoPwd,
	mqHost, mqPort, mqPushPool, mqUser, mqPwd,
	logModel, loginModel, operLog, lockModel,
	product, initData, logPool,
	
	/**
	 * pcServer and weServer come as one unnumbered pair plus numbered pairs 1 through 9.
	 */
	sysServer,
	pcServer, weServer,
	pcServer1, weServer1,
	pcServer2, weServer2,
	pcServer3, weServer3,
	pcServer4, weServer4,
	pcServer5, weServer5,
	pcServer6, weServer6,
	pcServer7, weServer7,
	pcServer8, weServer8,
	pcServer9, weServer9,
	
	wxAppid, wxSecret,
	wxTokenUrl, wxToken,
	wxAesKey, wxUserInfo,
	wxUserCreate, wxUserUpdate, wxUserDelete, wxUserGet,
	wxToOpenid, wxGetOpenid,
	
	mailSendHost, mailSendPort, mailSendType,
	mailReceivePort, mailReceiveType,
	mailUser, mailPwd,
	alipayNotifyUrl, alipayReturnUrl,
	alipayPartner, alipayKey,
	wechatKey, wechatMchId, wxCodeNotify
}
