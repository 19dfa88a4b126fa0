/*
 * Enum of track field kinds, with a parser that maps field-name text to a constant.
 */
package core.download.reponse;

public enum TrackFieldType {
	
	None,
	Key,
	Rating,
	Album,
	Artist,
	AlbumArtist,
	Date,
	Name,
	FileType,
	Bitrate,
	Width,
	Height,
	SampleRate,
	Disc,
	Track,
	Compression,
	Duration,
	Episode,
	Season,
	Series ,
	MediaType;  
	
	/**
	 * Empty text gives None. Otherwise, spaces and '#' are stripped and the rest must match a
	 * constant name exactly, so "Album Artist" gives AlbumArtist, while "album" fails valueOf and
	 * falls back to None.
	 */
	public static TrackFieldType ToTrackType(String str)
	{
		if(str.isEmpty())
		{
			return TrackFieldType.None;
		}
		
		// field names may contain spaces or '#', which enum constants cannot
		str = str.replaceAll("[ #]", "");
		
		try
		{
			return valueOf (str);
		}
		catch (Exception e)
		{
			return TrackFieldType.None;
		}
	}
}
