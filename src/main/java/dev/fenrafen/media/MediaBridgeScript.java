/*
 * Holds, as one Java text block, a PowerShell script that serves line commands from stdin. It
 * reads lines until end of input and trims each one. QUERY becomes a media-session lookup, and
 * NEXT, PREV and PLAYPAUSE become skip and toggle requests on that session. Each branch, including
 * unknown or empty commands and the catch arm, answers with one compressed JSON line and a flush,
 * which keeps replies paired with the caller's one-line reads. WinRT async calls are turned into
 * .NET tasks through a reflected single-argument AsTask overload and waited on with no timeout.
 */
package dev.fenrafen.media;

/** Inline source of the PowerShell script run by {@link MediaBridge}. */
final class MediaBridgeScript {
	/**
	 * A QUERY picks the first session whose app user model ID matches the fixed pattern in the
	 * session lookup, or replies with a null title if none does. Album art is read only when the
	 * title|artist key differs from the last one seen; it is decoded through System.Drawing and
	 * saved as a PNG in the temp directory. For a repeated key the saved file is reused and
	 * artPath is still sent. A missing thumbnail or any art error sends artPath as null. Position
	 * and duration are whole milliseconds from the timeline. A control reply is ok false when no
	 * session matches, and otherwise ok true whatever the skip or toggle returned.
	 */
	static final String CONTENT = """
[Console]::OutputEncoding = [System.Text.Encoding]::UTF8
$inReader = New-Object System.IO.StreamReader([Console]::OpenStandardInput(), [System.Text.Encoding]::UTF8)

Add-Type -AssemblyName System.Runtime.WindowsRuntime
$asTaskGeneric = ([System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {
    $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1'
})[0]
function Await($WinRtTask, $ResultType) {
    $asTask = $asTaskGeneric.MakeGenericMethod($ResultType)
    $netTask = $asTask.Invoke($null, @($WinRtTask))
    $netTask.Wait(-1) | Out-Null
    return $netTask.Result
}

[Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager,Windows.Media.Control,ContentType=WindowsRuntime] | Out-Null
[Windows.Storage.Streams.IRandomAccessStreamWithContentType,Windows.Storage.Streams,ContentType=WindowsRuntime] | Out-Null

$artPath = Join-Path $env:TEMP 'pigeonclient_album_art.png'
$lastArtKey = $null

function Get-Manager {
    return Await ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager]::RequestAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager])
}

# Windows tracks a media session per app, and "current session" just means whichever one
# is focused right now (could be a browser tab, a game, anything). Scoped to Spotify
# specifically by matching the session's source app, not by trusting "current".
function Get-SpotifySession($manager) {
    foreach ($session in $manager.GetSessions()) {
        if ($session.SourceAppUserModelId -match 'spotify') { return $session }
    }
    return $null
}

function Write-Json($obj) {
    $json = $obj | ConvertTo-Json -Compress -Depth 4
    [Console]::Out.WriteLine($json)
    [Console]::Out.Flush()
}

function Do-Query {
    $manager = Get-Manager
    $session = Get-SpotifySession $manager
    if ($null -eq $session) { Write-Json @{ title = $null }; return }

    $props = Await ($session.TryGetMediaPropertiesAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties])
    $playback = $session.GetPlaybackInfo()
    $timeline = $session.GetTimelineProperties()

    $artKey = "$($props.Title)|$($props.Artist)"
    $hasArt = $false
    if ($props.Thumbnail -ne $null) {
        $stream = $null; $reader = $null; $ms = $null; $img = $null
        try {
            if ($artKey -ne $script:lastArtKey) {
                $stream = Await ($props.Thumbnail.OpenReadAsync()) ([Windows.Storage.Streams.IRandomAccessStreamWithContentType])
                $size = [int]$stream.Size
                if ($size -gt 0) {
                    $reader = New-Object Windows.Storage.Streams.DataReader($stream)
                    Await ($reader.LoadAsync($size)) ([UInt32]) | Out-Null
                    $bytes = New-Object byte[] $size
                    $reader.ReadBytes($bytes)
                    $ms = New-Object System.IO.MemoryStream(,$bytes)
                    $img = [System.Drawing.Image]::FromStream($ms)
                    $img.Save($artPath, [System.Drawing.Imaging.ImageFormat]::Png)
                }
                $script:lastArtKey = $artKey
            }
            $hasArt = $true
        } catch { $hasArt = $false } finally {
            if ($img) { $img.Dispose() }; if ($ms) { $ms.Dispose() }
            if ($reader) { $reader.Dispose() }; if ($stream) { $stream.Dispose() }
        }
    }

    Write-Json @{
        title = $props.Title
        artist = $props.Artist
        isPlaying = ($playback.PlaybackStatus -eq [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionPlaybackStatus]::Playing)
        position = [long]$timeline.Position.TotalMilliseconds
        duration = [long]$timeline.EndTime.TotalMilliseconds
        artPath = if ($hasArt) { $artPath } else { $null }
    }
}

function Do-Control($action) {
    $manager = Get-Manager
    $session = Get-SpotifySession $manager
    if ($null -eq $session) { Write-Json @{ ok = $false }; return }
    switch ($action) {
        'NEXT' { Await ($session.TrySkipNextAsync()) ([bool]) | Out-Null }
        'PREV' { Await ($session.TrySkipPreviousAsync()) ([bool]) | Out-Null }
        'PLAYPAUSE' { Await ($session.TryTogglePlayPauseAsync()) ([bool]) | Out-Null }
    }
    Write-Json @{ ok = $true }
}

Add-Type -AssemblyName System.Drawing

while ($true) {
    $line = $inReader.ReadLine()
    if ($null -eq $line) { break }
    $cmd = $line.Trim()
    try {
        switch ($cmd) {
            'QUERY' { Do-Query }
            'NEXT' { Do-Control 'NEXT' }
            'PREV' { Do-Control 'PREV' }
            'PLAYPAUSE' { Do-Control 'PLAYPAUSE' }
            default { Write-Json @{ title = $null } }
        }
    } catch {
        Write-Json @{ title = $null; error = $_.Exception.Message }
    }
}
""";

	/**
	 * The constructor is private because the class only carries the constant.
	 */
	private MediaBridgeScript() {}
}
