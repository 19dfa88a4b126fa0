/*
 * Holds one snapshot of a player's playback status as a JobResponse: the current track's key, tags
 * and type, position and duration in milliseconds, preformatted display strings, volume, rating
 * and place in the playing-now list. It is a plain mutable holder. Whatever fills it sets each
 * field, and readers take the values back out, with no derivation or validation in between. Text
 * tags start as empty strings rather than null. The time, position and volume display strings stay
 * null until they are set, and the playback state starts as Stopped.
 */
package core.classes;

public class PlayBackInfo extends JobResponse {

  /**
   * The constructor seeds this with Stopped, so it is non-null unless a caller passes null to
   * setPlaybackState.
   */
  private PlaybackState mPlaybackState;
	private int fileKey, playingNowPosition, rating, playingNowTracks, formatColor;
	/**
	 * Position and duration are kept as doubles, and nothing here checks that the position lies
	 * within the duration.
	 */
	private double positionMS;
	private double durationMS;
	private String totalTimeDisplay;
	private String positionDisplay, volumeDisplay, artist = "", album = "", name = "", status = "";
	private double volume;
	private String linkedZones = "";
	/**
	 * Has no default, so it stays null until setContentType is called.
	 */
	private ItemContentType contentType;
	private String fileDescription = "";
  private String fileType = "";
  /**
   * An independent flag set by whoever fills this object; setting the other fields does not change
   * it.
   */
  private boolean dataReceived;

  public int getFormatColor() {
    return formatColor;
  }

  public void setFormatColor(int formatColor) {
    this.formatColor = formatColor;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public PlaybackState getPlaybackState() {
    return mPlaybackState;
  }

  public void setPlaybackState(PlaybackState playbackState) {
    mPlaybackState = playbackState;
  }

  public PlayBackInfo(){
    mPlaybackState = PlaybackState.Stopped;
  }
	public ItemContentType getContentType() {
		return contentType;
	}
	public void setContentType(ItemContentType contentType) {
		this.contentType = contentType;
	}
	public int getFileKey() {
		return fileKey;
	}
	public void setFileKey(int fileKey) {
		this.fileKey = fileKey;
	}
	public double getPositionMS() {
		return positionMS;
	}
	public void setPositionMS(double positionMS) {
		this.positionMS = positionMS;
	}
	public double getDurationMS() {
		return durationMS;
	}
	public void setDurationMS(double durationMS) {
		this.durationMS = durationMS;
	}
	public String getTotalTimeDisplay() {
		return totalTimeDisplay;
	}
	public void setTotalTimeDisplay(String totalTimeDisplay) {
		this.totalTimeDisplay = totalTimeDisplay;
	}
	public String getPositionDisplay() {
		return positionDisplay;
	}
	public void setPositionDisplay(String positionDisplay) {
		this.positionDisplay = positionDisplay;
	}
	public int getPlayingNowPosition() {
		return playingNowPosition;
	}
	public void setPlayingNowPosition(int playingNowPosition) {
		this.playingNowPosition = playingNowPosition;
	}
	public int getPlayingNowTracks() {
		return playingNowTracks;
	}
	public void setPlayingNowTracks(int playingNowTracks) {
		this.playingNowTracks = playingNowTracks;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public String getVolumeDisplay() {
		return volumeDisplay;
	}
	public void setVolumeDisplay(String volumeDisplay) {
		this.volumeDisplay = volumeDisplay;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status ){
		this.status = status;
	}
	public String getLinkedZones() {
		return linkedZones;
	}
	public void setLinkedZones(String linkedZones) {
		this.linkedZones = linkedZones;
	}
	public String getFileDescription() {
		return fileDescription;
	}
	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

  public boolean isDataReceived() {
    return dataReceived;
  }

  public void setDataReceived(boolean dataReceived) {
    this.dataReceived = dataReceived;
  }
}
