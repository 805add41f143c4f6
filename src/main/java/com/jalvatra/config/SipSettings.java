/*
 * Declares the settings that account and call code read: SIP, RTP and local ports, transport,
 * registration and keep-alive timing, video size, frame rate and bitrate, media switches such as
 * echo cancellation and DTMF, certificate and key paths, identity fields, and logging level. It
 * also declares a few setters, for password, status text, avatar time and voicemail email, so
 * implementations are writable as well as readable.
 */
package com.jalvatra.config;

public abstract interface SipSettings
{
  public abstract int getPort();

  public abstract boolean isEncryptionEnabled();

  public abstract boolean isVideoEnabled();

  public abstract boolean isAutoGainEnabled();

  public abstract int getVideoBitrate();

  public abstract Resolution getVideoResolution();

  public abstract int getVideoFps();

  public abstract boolean isStunEnabled();

  public abstract boolean isIceEnabled();

  /**
   * TransportType.getTransportName names the values 0, 1 and 2 as UDP, TCP and TLS, and any other
   * value as Unknown.
   */
  public abstract int getTransportType();

  public abstract int getRegistrationTimeout();

  public abstract int getKeepAliveInterval();

  public abstract int getRtpPort();

  public abstract boolean isEchoCancellationEnabled();

  public abstract int getCodecPriority();

  public abstract boolean isDtmfEnabled();

  public abstract String getProxyAddress();

  public abstract boolean isFirstAvatarCheckDue();

  public abstract String getAvatarTime();

  public abstract String getPassword();

  /**
   * This and getSpeakerState return boxed Boolean values, which the type allows to be null;
   * unboxing a null here throws NullPointerException.
   */
  public abstract Boolean getAutoAnswer();

  public abstract Boolean getSpeakerState();

  public abstract boolean isPushEnabled();

  public abstract String getServerHost();

  public abstract String getVoicemailEmail();

  public abstract void setStatusText(String username);

  public abstract boolean isOwnRingtoneUsed();

  public abstract boolean isOwnSmsRingUsed();

  public abstract boolean isAutoServerDisabled();

  public abstract void setPassword(String password);

  public abstract void setAvatarTime(String host);

  public abstract void setVoicemailEmail(String domain);

  public abstract String getCallerId();

  public abstract String getDisplayName();

  public abstract String getUserAgent();

  public abstract String getRealm();

  public abstract int getLocalPort();

  public abstract String getStatusText();

  public abstract boolean isRegistered();

  public abstract String getAccountName();

  public abstract String getLanguage();

  public abstract String getCertificatePath();

  public abstract boolean isCertificateVerified();

  public abstract String getPrivateKeyPath();

  public abstract String getCaPath();

  public abstract String getCipherList();

  public abstract String getLogLevelName();

  public abstract boolean isDebugLogging();

  public abstract int getLogLevel();

  /**
   * The account's country dialling code without "+", such as "48".
   */
  public abstract String getCountryPrefix();
}
