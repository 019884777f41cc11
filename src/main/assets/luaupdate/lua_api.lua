-- The app's Lua api, run by com.androlua.LuaDao through luaj.
-- Each method gets the request's JSON data and its form parameters (the api name), posts them to
-- the Lua api server (URLHelper.LUA_API_URL, from appConfig.json "lua_api") with every field of
-- the data as params[<field>], and returns the server's answer.
local URLHelper = luajava.bindClass("com.evvenix.base.URLHelper")

local function request(data, params)
    local obj = luajava.newInstance("org.json.JSONObject", data)
    local names = obj:names()
    if names ~= nil then
        for i = 0, names:length() - 1 do
            local key = names:getString(i)
            params["params[" .. key .. "]"] = obj:optString(key)
        end
    end
    local body, err = http_post(URLHelper.LUA_API_URL, params)
    if body == nil then
        error(err)
    end
    return body
end

-- search.user: find a summoner by name and area
function SummonerSearch(data, params)
    return request(data, params)
end

-- player.info: a summoner's profile
function fetchLolSummonerInfo(data, params)
    return request(data, params)
end

-- player.hidescore: a summoner's hidden score and fighting power
function fetchLolSummonerHiddenSocre(data, params)
    return request(data, params)
end
