--name: PNG image
--description: Signature and chunks of a PNG file
--version: 1.0
local root, stream = ...

-- The image header reads as "width x height", and an edited size is written back to both fields.
local size = {
    read = function(chunk)
        return chunk.width .. "x" .. chunk.height
    end,
    write = function(chunk, text)
        local width, height = text:match("^%s*(%d+)%s*x%s*(%d+)%s*$")
        if not width then
            error("expected width x height")
        end
        chunk.width = tonumber(width)
        chunk.height = tonumber(height)
    end,
}

stream.bigEndian()
root.bytes_("signature", 8, {comment = "89 50 4E 47 0D 0A 1A 0A", bgcolor = "#FFE0B2"})

while stream.position + 12 <= stream.size do
    local length = stream.peekU32()
    local kind = stream.peekBytes(stream.position + 4, 4)
    local chunk = root.struct(kind, kind == "IHDR" and size or nil)
    chunk.u32("length", {bgcolor = "#C8E6C9"})
    chunk.utf("type", 4, {bgcolor = "#BBDEFB"})
    if kind == "IHDR" then
        chunk.u32("width")
        chunk.u32("height")
        chunk.u8("bitDepth")
        chunk.u8("colorType", {comment = "0 gray, 2 RGB, 3 palette, 4 gray + alpha, 6 RGBA"})
        chunk.u8("compression")
        chunk.u8("filter")
        chunk.u8("interlace")
    elseif length > 0 then
        chunk.bytes_("data", length)
    end
    chunk.u32("crc", {format = "hex", bgcolor = "#E1BEE7"})
    if kind == "IEND" then
        break
    end
end
